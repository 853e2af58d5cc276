package com.cn.mr.view;

public final class R {
    public static final class anim {
        public static final int animation=0x7f040000;
        public static final int push_left_in=0x7f040001;
        public static final int push_left_out=0x7f040002;
        public static final int push_right_in=0x7f040003;
        public static final int push_right_out=0x7f040004;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f070000;
    }
    public static final class dimen {
        public static final int bottom_tab_font_size=0x7f050000;
        public static final int bottom_tab_padding_drawable=0x7f050002;
        public static final int bottom_tab_padding_up=0x7f050001;
    }
    public static final class drawable {
        public static final int a=0x7f020000;
        public static final int about=0x7f020001;
        public static final int about_1=0x7f020002;
        public static final int about_2=0x7f020003;
        public static final int ada_1=0x7f020004;
        public static final int ada_2=0x7f020005;
        public static final int ada_3=0x7f020006;
        public static final int app_exit=0x7f020007;
        public static final int app_exit_1=0x7f020008;
        public static final int app_upgrade=0x7f020009;
        public static final int app_upgrade_1=0x7f02000a;
        public static final int appexit=0x7f02000b;
        public static final int aslo_download=0x7f02000c;
        public static final int b=0x7f02000d;
        public static final int bear=0x7f02000e;
        public static final int bof=0x7f02000f;
        public static final int bof_1=0x7f020010;
        public static final int c=0x7f020011;
        public static final int d=0x7f020012;
        public static final int default_icon=0x7f020013;
        public static final int down=0x7f020014;
        public static final int down_1=0x7f020015;
        public static final int downing_1=0x7f020016;
        public static final int download=0x7f020017;
        public static final int downloading_1=0x7f020018;
        public static final int downloading_2=0x7f020019;
        public static final int downloadmanager_1=0x7f02001a;
        public static final int downloadmanager_2=0x7f02001b;
        public static final int e=0x7f02001c;
        public static final int edit_1=0x7f02001d;
        public static final int edit_2=0x7f02001e;
        public static final int edit_backgroud=0x7f02001f;
        public static final int f=0x7f020020;
        public static final int header=0x7f020021;
        public static final int header_1=0x7f020022;
        public static final int header_title=0x7f020023;
        public static final int home_btn=0x7f020024;
        public static final int home_btn_bg_d=0x7f020025;
        public static final int icon=0x7f020026;
        public static final int list_bj=0x7f020027;
        public static final int load_manager=0x7f020028;
        public static final int more=0x7f020029;
        public static final int more_1=0x7f02002a;
        public static final int more_2=0x7f02002b;
        public static final int myvideo=0x7f02002c;
        public static final int myvideo_1=0x7f02002d;
        public static final int myvideo_2=0x7f02002e;
        public static final int onlinevideo=0x7f02002f;
        public static final int onlinevideo_1=0x7f020030;
        public static final int onlinevideo_2=0x7f020031;
        public static final int pause=0x7f020032;
        public static final int playvideo=0x7f020033;
        public static final int progress=0x7f020034;
        public static final int progress_bg=0x7f020035;
        public static final int progressbar=0x7f020036;
        public static final int restart_03=0x7f020037;
        public static final int stop_03=0x7f020038;
        public static final int tabbj=0x7f020039;
        public static final int title_logo_1=0x7f02003a;
        public static final int unlucky=0x7f02003b;
        public static final int upgrade_app_bj=0x7f02003c;
        public static final int upgrade_notifion=0x7f02003d;
        public static final int upgradeapp=0x7f02003e;
        public static final int vio_del=0x7f02003f;
    }
    public static final class id {
        public static final int adView=0x7f090001;
        public static final int allrela=0x7f090020;
        public static final int deleteButton=0x7f090014;
        public static final int downLoadButton=0x7f09000b;
        public static final int downLoadPauseButton=0x7f09000a;
        public static final int downProgress=0x7f090005;
        public static final int downingForDelete=0x7f090009;
        public static final int downingImage=0x7f090004;
        public static final int downloadingList=0x7f090016;
        public static final int exceptionText=0x7f09000c;
        public static final int filpper=0x7f090021;
        public static final int filpqper11=0x7f090023;
        public static final int forDelete=0x7f09001e;
        public static final int frame=0x7f090017;
        public static final int isDowningImage=0x7f090029;
        public static final int leftText=0x7f090008;
        public static final int loadVideo=0x7f09001b;
        public static final int main_radio=0x7f09000e;
        public static final int myvedit=0x7f090015;
        public static final int onlineVideoList=0x7f090022;
        public static final int play=0x7f090019;
        public static final int progressText=0x7f090006;
        public static final int radio_button0=0x7f09000f;
        public static final int radio_button1=0x7f090010;
        public static final int radio_button2=0x7f090011;
        public static final int radio_button3=0x7f090012;
        public static final int radio_button4=0x7f090013;
        public static final int receivedText=0x7f090007;
        public static final int scroll=0x7f09001f;
        public static final int startpicture=0x7f090003;
        public static final int tabhost1=0x7f09000d;
        public static final int title_text=0x7f090002;
        public static final int toloadVideo=0x7f090026;
        public static final int videoImage=0x7f090018;
        public static final int videoImage_1=0x7f090024;
        public static final int videoName=0x7f09001a;
        public static final int videoName_1=0x7f090025;
        public static final int videoSize=0x7f09001c;
        public static final int videoSize_1=0x7f090027;
        public static final int videoTimeLong=0x7f09001d;
        public static final int videoTimeLong_1=0x7f090028;
        public static final int webviewaboutus=0x7f090000;
    }
    public static final class layout {
        public static final int aboutus=0x7f030000;
        public static final int app_upgrade=0x7f030001;
        public static final int bearstart=0x7f030002;
        public static final int downloading=0x7f030003;
        public static final int header=0x7f030004;
        public static final int home=0x7f030005;
        public static final int loadmanager=0x7f030006;
        public static final int main=0x7f030007;
        public static final int myvideolist=0x7f030008;
        public static final int myvideolist_item=0x7f030009;
        public static final int videolist=0x7f03000a;
        public static final int videolist_first=0x7f03000b;
        public static final int videolist_item=0x7f03000c;
    }
    public static final class string {
        public static final int Dialog_Message=0x7f060027;
        public static final int Dialog_Title=0x7f060026;
        public static final int IOException=0x7f060020;
        public static final int NoReportContent=0x7f060022;
        public static final int NoRouteToHostException=0x7f06001d;
        public static final int NoSignalException=0x7f060023;
        public static final int OthersException=0x7f060021;
        public static final int SocketTimeoutException=0x7f06001e;
        public static final int UnknownHostException=0x7f06001f;
        public static final int aboutus=0x7f06000b;
        public static final int apn_is_wrong1_exit=0x7f060024;
        public static final int apn_is_wrong1_setnet=0x7f060025;
        public static final int app_has_new=0x7f06002a;
        public static final int app_is_new=0x7f06002b;
        public static final int app_name=0x7f060001;
        public static final int app_upgrade=0x7f060028;
        public static final int app_upgrade_toast=0x7f060029;
        public static final int cancel=0x7f060002;
        public static final int confirm=0x7f060003;
        public static final int defaultName=0x7f06001a;
        public static final int defaultSize=0x7f06001b;
        public static final int defaultTime=0x7f06001c;
        public static final int deleteMsg=0x7f060019;
        public static final int deleteSuccess=0x7f060005;
        public static final int deleteTitle=0x7f060018;
        public static final int downingList_Toast=0x7f06000f;
        public static final int downloadDialogTitle=0x7f060011;
        public static final int downloadJg=0x7f060014;
        public static final int downloadJgDw=0x7f060015;
        public static final int downloadMf=0x7f060012;
        public static final int downloadSf=0x7f060013;
        public static final int downloadSize=0x7f060016;
        public static final int downloadYes=0x7f060017;
        public static final int downloadmanager=0x7f06000a;
        public static final int exit=0x7f06002c;
        public static final int failToGet=0x7f060010;
        public static final int hello=0x7f060000;
        public static final int local_list=0x7f06000d;
        public static final int more=0x7f06000c;
        public static final int myvideo=0x7f060009;
        public static final int onlinevideo=0x7f060008;
        public static final int saveSuccess=0x7f060006;
        public static final int updateSuccess=0x7f060007;
        public static final int upgrade=0x7f060004;
        public static final int videoList_toast=0x7f06000e;
    }
    public static final class style {
        public static final int main_tab_bottom=0x7f080000;
    }
}
