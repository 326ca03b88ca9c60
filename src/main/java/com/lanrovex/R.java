package com.lanrovex;

public final class R {
    public static final class array {
        public static final int add_pic=0x7f060001;
        public static final int bomb_array=0x7f060005;
        public static final int information=0x7f060002;
        public static final int profile=0x7f060000;
        public static final int race_array=0x7f060004;
        public static final int race_array_dat=0x7f060003;
    }
    public static final class attr {
        public static final int end=0x7f010007;
        public static final int flag=0x7f010002;
        public static final int image=0x7f010000;
        public static final int layout=0x7f010005;
        public static final int nor=0x7f010003;
        public static final int sel=0x7f010004;
        public static final int start=0x7f010006;
        public static final int type=0x7f010001;
    }
    public static final class color {
        public static final int blue_bg=0x7f040003;
        public static final int bomb_bg=0x7f040005;
        public static final int gray_bg=0x7f040002;
        public static final int normal_bg=0x7f040000;
        public static final int white_bg=0x7f040001;
        public static final int yellow_bg=0x7f040004;
    }
    public static final class drawable {
        public static final int add=0x7f020000;
        public static final int bg01_01=0x7f020001;
        public static final int bomb03=0x7f020002;
        public static final int bombo=0x7f020003;
        public static final int bubble=0x7f020004;
        public static final int bubbleself=0x7f020005;
        public static final int buttom_bg=0x7f020006;
        public static final int button3=0x7f020007;
        public static final int button4=0x7f020008;
        public static final int button_confirm=0x7f020009;
        public static final int buzz=0x7f02000a;
        public static final int buzzbg=0x7f02000b;
        public static final int chat=0x7f02000c;
        public static final int chat_icon=0x7f02000d;
        public static final int check=0x7f02000e;
        public static final int clock=0x7f02000f;
        public static final int dec=0x7f020010;
        public static final int default_01=0x7f020011;
        public static final int default_logo=0x7f020012;
        public static final int div=0x7f020013;
        public static final int exit=0x7f020014;
        public static final int gift=0x7f020015;
        public static final int gift_bg=0x7f020016;
        public static final int green=0x7f020017;
        public static final int grey=0x7f020018;
        public static final int guo=0x7f020019;
        public static final int hot=0x7f02001a;
        public static final int icon=0x7f02001b;
        public static final int icon01=0x7f02001c;
        public static final int icon02=0x7f02001d;
        public static final int icon03=0x7f02001e;
        public static final int lock=0x7f02001f;
        public static final int login=0x7f020020;
        public static final int login_box=0x7f020021;
        public static final int logo=0x7f020022;
        public static final int manage=0x7f020023;
        public static final int meiyan=0x7f020024;
        public static final int meiyanbutton=0x7f020025;
        public static final int meiyandone=0x7f020026;
        public static final int menu_01=0x7f020027;
        public static final int menu_02=0x7f020028;
        public static final int menu_03=0x7f020029;
        public static final int menu_04=0x7f02002a;
        public static final int menu_05=0x7f02002b;
        public static final int menu_06=0x7f02002c;
        public static final int menu_07=0x7f02002d;
        public static final int menu_08=0x7f02002e;
        public static final int none=0x7f02002f;
        public static final int older=0x7f020030;
        public static final int p03=0x7f020031;
        public static final int p_bg=0x7f020032;
        public static final int pay_bg2=0x7f020033;
        public static final int pic_box=0x7f020034;
        public static final int post=0x7f020035;
        public static final int post2=0x7f020036;
        public static final int reg=0x7f020037;
        public static final int regbox=0x7f020038;
        public static final int report=0x7f020039;
        public static final int save=0x7f02003a;
        public static final int search_bg01=0x7f02003b;
        public static final int search_bg02=0x7f02003c;
        public static final int search_l=0x7f02003d;
        public static final int searchbg=0x7f02003e;
        public static final int setpic=0x7f02003f;
        public static final int show=0x7f020040;
        public static final int sign=0x7f020041;
        public static final int sys=0x7f020042;
        public static final int top03=0x7f020043;
        public static final int topbg=0x7f020044;
        public static final int uncheck=0x7f020045;
        public static final int unlock=0x7f020046;
        public static final int view2_l=0x7f020047;
        public static final int view_l=0x7f020048;
        public static final int who_l=0x7f020049;
    }
    public static final class id {
        public static final int BtnLoginNow=0x7f08004b;
        public static final int BtnRegisterNow=0x7f08004a;
        public static final int LinearLayout1=0x7f08000d;
        public static final int RadioGroup00=0x7f080016;
        public static final int RadioGroup10=0x7f08001a;
        public static final int RadioGroup11=0x7f080045;
        public static final int ViewSep=0x7f080066;
        public static final int btnLoginSubmit=0x7f08002e;
        public static final int btnPasswordSubmit=0x7f08003b;
        public static final int btnRegisterSubmit=0x7f080044;
        public static final int btnSendComment=0x7f080077;
        public static final int btnSubmit=0x7f08000e;
        public static final int button1=0x7f080005;
        public static final int button2=0x7f080006;
        public static final int buttonBack=0x7f080026;
        public static final int buttonGetPic=0x7f080053;
        public static final int buttonLock=0x7f080027;
        public static final int buttonMore=0x7f08006a;
        public static final int buttonOther=0x7f080020;
        public static final int changePassword=0x7f080036;
        public static final int checkBox1=0x7f080065;
        public static final int closeProfile=0x7f080038;
        public static final int decrement=0x7f08004f;
        public static final int editTextAbout=0x7f08000b;
        public static final int editTextDynamic=0x7f080054;
        public static final int editTextEMail=0x7f08002a;
        public static final int editTextName=0x7f080043;
        public static final int editTextNewValue=0x7f08000c;
        public static final int editTextPWD=0x7f08002c;
        public static final int editTextPWDCFM=0x7f08003a;
        public static final int editTextPicComment=0x7f080076;
        public static final int frameLayout1=0x7f080057;
        public static final int frameLayoutPicture=0x7f08006c;
        public static final int imageContent=0x7f080003;
        public static final int imageView1=0x7f080064;
        public static final int imageView2=0x7f080072;
        public static final int imageView3=0x7f080073;
        public static final int imageView4=0x7f080074;
        public static final int imageView5=0x7f080075;
        public static final int imageViewBG=0x7f08003e;
        public static final int imageViewBig=0x7f08006e;
        public static final int imageViewButtonMenu=0x7f080000;
        public static final int imageViewChat=0x7f08005d;
        public static final int imageViewFace=0x7f080067;
        public static final int imageViewHeader=0x7f080060;
        public static final int imageViewLine=0x7f080059;
        public static final int imageViewPic=0x7f080061;
        public static final int increment=0x7f08004d;
        public static final int layoutAbout=0x7f080025;
        public static final int layoutDynamic=0x7f080041;
        public static final int layoutInfo=0x7f080021;
        public static final int layoutLove=0x7f080023;
        public static final int layoutMyGift=0x7f080042;
        public static final int layoutPicture=0x7f08003f;
        public static final int layoutProfile=0x7f080040;
        public static final int layoutRace=0x7f080024;
        public static final int layoutSex=0x7f080022;
        public static final int linearLayout1=0x7f080015;
        public static final int linearLayout2=0x7f080010;
        public static final int linearLayout3=0x7f080011;
        public static final int linearLayout4=0x7f080030;
        public static final int linearLayout5=0x7f080035;
        public static final int linearLayoutBottom=0x7f08006f;
        public static final int linearLayoutContent=0x7f080055;
        public static final int linearLayoutList=0x7f080012;
        public static final int linearLayoutMain=0x7f080078;
        public static final int linearLayoutSinature=0x7f080070;
        public static final int messageNotify=0x7f080037;
        public static final int numberPicker1=0x7f080007;
        public static final int numberPicker2=0x7f080009;
        public static final int progressBar2=0x7f08004c;
        public static final int radio0=0x7f080032;
        public static final int radio1=0x7f080033;
        public static final int radioButtonPink01=0x7f080017;
        public static final int radioButtonPink02=0x7f080018;
        public static final int radioButtonPink03=0x7f080019;
        public static final int radioButtonPink11=0x7f08001b;
        public static final int radioButtonPink12=0x7f08001c;
        public static final int radioButtonPink13=0x7f08001d;
        public static final int radioButtonPink14=0x7f080046;
        public static final int radioButtonPink15=0x7f080047;
        public static final int radioGroup1=0x7f080031;
        public static final int radioGroup2=0x7f080034;
        public static final int radioGroupContent=0x7f080056;
        public static final int relativeLayout1=0x7f080013;
        public static final int relativeLayout2=0x7f08005b;
        public static final int relativeLayoutHeadDynamic=0x7f080052;
        public static final int roundFrameBG=0x7f08006d;
        public static final int scrollView1=0x7f08000f;
        public static final int tableLayout1=0x7f080028;
        public static final int tableLayout2=0x7f08003c;
        public static final int tableRow1=0x7f080029;
        public static final int tableRow2=0x7f08002b;
        public static final int tableRow3=0x7f08002d;
        public static final int textView1=0x7f080008;
        public static final int textView2=0x7f08000a;
        public static final int textView3=0x7f08001e;
        public static final int textView4=0x7f08001f;
        public static final int textViewBomb=0x7f080014;
        public static final int textViewBtnMsg=0x7f080002;
        public static final int textViewButtonMenu=0x7f080001;
        public static final int textViewContent=0x7f080004;
        public static final int textViewDate=0x7f080062;
        public static final int textViewLine=0x7f080063;
        public static final int textViewLogin=0x7f08002f;
        public static final int textViewMsg=0x7f08005c;
        public static final int textViewName=0x7f080058;
        public static final int textViewPoint=0x7f08003d;
        public static final int textViewPos=0x7f08005e;
        public static final int textViewSex=0x7f08005a;
        public static final int textViewSinature=0x7f080071;
        public static final int textViewTag=0x7f080068;
        public static final int textViewTail=0x7f08006b;
        public static final int textViewTime=0x7f08005f;
        public static final int textViewTitle=0x7f080049;
        public static final int textViewVal=0x7f080069;
        public static final int textViewVersion=0x7f080039;
        public static final int timepicker_input=0x7f08004e;
        public static final int viewBarTop1=0x7f080048;
        public static final int viewBottom=0x7f080050;
        public static final int viewHeadChat=0x7f080051;
        public static final int viewTop=0x7f080079;
    }
    public static final class layout {
        public static final int button_index=0x7f030000;
        public static final int button_msg=0x7f030001;
        public static final int button_navigation=0x7f030002;
        public static final int button_small=0x7f030003;
        public static final int button_small_copy=0x7f030004;
        public static final int button_text=0x7f030005;
        public static final int dialog_add_photo=0x7f030006;
        public static final int dialog_set_height=0x7f030007;
        public static final int dialog_text_about=0x7f030008;
        public static final int dialog_text_entry=0x7f030009;
        public static final int frm_bomb_a=0x7f03000a;
        public static final int frm_bomb_b=0x7f03000b;
        public static final int frm_bomb_c=0x7f03000c;
        public static final int frm_bomb_d=0x7f03000d;
        public static final int frm_bomb_search=0x7f03000e;
        public static final int frm_chaterr=0x7f03000f;
        public static final int frm_information=0x7f030010;
        public static final int frm_lock=0x7f030011;
        public static final int frm_login=0x7f030012;
        public static final int frm_logo=0x7f030013;
        public static final int frm_notify=0x7f030014;
        public static final int frm_option=0x7f030015;
        public static final int frm_password=0x7f030016;
        public static final int frm_photo=0x7f030017;
        public static final int frm_photo_buy=0x7f030018;
        public static final int frm_point=0x7f030019;
        public static final int frm_point_buy=0x7f03001a;
        public static final int frm_point_free=0x7f03001b;
        public static final int frm_point_use=0x7f03001c;
        public static final int frm_profile=0x7f03001d;
        public static final int frm_register=0x7f03001e;
        public static final int frm_relogin=0x7f03001f;
        public static final int frm_search=0x7f030020;
        public static final int frm_sel_login=0x7f030021;
        public static final int frm_sel_pay=0x7f030022;
        public static final int main=0x7f030023;
        public static final int number_picker=0x7f030024;
        public static final int number_picker_h=0x7f030025;
        public static final int view_bottom=0x7f030026;
        public static final int view_bottom_blank=0x7f030027;
        public static final int view_head_chat=0x7f030028;
        public static final int view_head_dynamic=0x7f030029;
        public static final int view_information=0x7f03002a;
        public static final int view_item_grid_gift=0x7f03002b;
        public static final int view_item_grid_info=0x7f03002c;
        public static final int view_item_grid_photo=0x7f03002d;
        public static final int view_item_list_chat=0x7f03002e;
        public static final int view_item_list_chat_a=0x7f03002f;
        public static final int view_item_list_chat_b=0x7f030030;
        public static final int view_item_list_dynamic=0x7f030031;
        public static final int view_item_list_info=0x7f030032;
        public static final int view_item_list_message=0x7f030033;
        public static final int view_item_list_phone=0x7f030034;
        public static final int view_item_list_picdisz=0x7f030035;
        public static final int view_item_list_point=0x7f030036;
        public static final int view_item_list_simple=0x7f030037;
        public static final int view_item_tab_dynamic=0x7f030038;
        public static final int view_item_tab_gift=0x7f030039;
        public static final int view_item_tab_profile=0x7f03003a;
        public static final int view_more=0x7f03003b;
        public static final int view_no_content=0x7f03003c;
        public static final int view_picture=0x7f03003d;
        public static final int view_send_message=0x7f03003e;
        public static final int view_top=0x7f03003f;
    }
    public static final class string {
        public static final int about=0x7f050085;
        public static final int addfocus=0x7f05006f;
        public static final int addpic=0x7f05006c;
        public static final int agree=0x7f050014;
        public static final int allow=0x7f050088;
        public static final int app_name=0x7f050003;
        public static final int argument=0x7f05006b;
        public static final int autologin=0x7f050030;
        public static final int back=0x7f050010;
        public static final int beginbomb=0x7f050093;
        public static final int bomb=0x7f050073;
        public static final int bombenda=0x7f050090;
        public static final int bombendb=0x7f050091;
        public static final int bombsample=0x7f05008f;
        public static final int bombstart=0x7f05008b;
        public static final int both=0x7f050038;
        public static final int boy=0x7f05004d;
        public static final int buyconfirm=0x7f050095;
        public static final int buypoint=0x7f050053;
        public static final int buypoint2=0x7f050096;
        public static final int cancel=0x7f05002b;
        public static final int cfm_buypoint1=0x7f05005b;
        public static final int cfm_buypoint2=0x7f05005c;
        public static final int channel=0x7f050000;
        public static final int chat=0x7f050074;
        public static final int chathistory=0x7f05008a;
        public static final int chgpwd=0x7f05005e;
        public static final int comment=0x7f05007d;
        public static final int contin=0x7f050016;
        public static final int country=0x7f05003d;
        public static final int decfocus=0x7f050070;
        public static final int delete=0x7f05007f;
        public static final int discount=0x7f05001c;
        public static final int donone=0x7f050063;
        public static final int email=0x7f050024;
        public static final int emailno=0x7f050068;
        public static final int emailnotify=0x7f050065;
        public static final int emailyes=0x7f050067;
        public static final int enter_input=0x7f050001;
        public static final int err_chaterr=0x7f05000a;
        public static final int err_config=0x7f050005;
        public static final int err_http=0x7f050006;
        public static final int err_nofunc=0x7f050008;
        public static final int err_nopay=0x7f05000b;
        public static final int err_nopoint=0x7f05000c;
        public static final int err_noselction=0x7f05000d;
        public static final int err_pwdcfm=0x7f050007;
        public static final int err_relogin=0x7f050009;
        public static final int exit=0x7f050013;
        public static final int exitproc=0x7f050012;
        public static final int female=0x7f050037;
        public static final int filter_age=0x7f050034;
        public static final int filter_area=0x7f050033;
        public static final int filter_other=0x7f050035;
        public static final int filter_sex=0x7f050032;
        public static final int finish=0x7f050092;
        public static final int forbit=0x7f050060;
        public static final int freepoint=0x7f050054;
        public static final int freepointmsg=0x7f05005a;
        public static final int freepointtip=0x7f050059;
        public static final int gift_a=0x7f050076;
        public static final int gift_b=0x7f050077;
        public static final int gift_c=0x7f050078;
        public static final int gift_d=0x7f050079;
        public static final int givegift=0x7f05006e;
        public static final int gril=0x7f05004e;
        public static final int hassend=0x7f050058;
        public static final int header=0x7f05007e;
        public static final int hello=0x7f050002;
        public static final int index_01=0x7f05003f;
        public static final int index_02=0x7f050040;
        public static final int index_03=0x7f050041;
        public static final int index_03b=0x7f050048;
        public static final int index_04=0x7f050042;
        public static final int index_04b=0x7f050047;
        public static final int index_05=0x7f050043;
        public static final int index_06=0x7f050044;
        public static final int index_07=0x7f050045;
        public static final int index_08=0x7f050046;
        public static final int index_11=0x7f050049;
        public static final int index_12=0x7f05004a;
        public static final int index_13=0x7f05004b;
        public static final int index_14=0x7f05004c;
        public static final int info=0x7f050081;
        public static final int locktip=0x7f050062;
        public static final int lockusr=0x7f050064;
        public static final int login=0x7f050022;
        public static final int logout=0x7f050011;
        public static final int male=0x7f050036;
        public static final int malewihich=0x7f050039;
        public static final int meiyan=0x7f05007b;
        public static final int meiyantip=0x7f05007c;
        public static final int morecontent=0x7f050072;
        public static final int msg=0x7f050017;
        public static final int near=0x7f05003a;
        public static final int newgift=0x7f050075;
        public static final int newpwd=0x7f050027;
        public static final int newvalue=0x7f050086;
        public static final int nick=0x7f050025;
        public static final int no=0x7f05002d;
        public static final int noagree=0x7f050015;
        public static final int nocontent=0x7f050071;
        public static final int none=0x7f050004;
        public static final int nonemsg=0x7f050051;
        public static final int notify=0x7f05005f;
        public static final int offline=0x7f050050;
        public static final int ok=0x7f05002a;
        public static final int onecity=0x7f05003b;
        public static final int online=0x7f05004f;
        public static final int option=0x7f05005d;
        public static final int paypal=0x7f05009a;
        public static final int paypalinit=0x7f05009b;
        public static final int payway=0x7f050098;
        public static final int paywaytip=0x7f050099;
        public static final int photobuydesc=0x7f050094;
        public static final int point_name=0x7f05007a;
        public static final int ppCanRet=0x7f0500a4;
        public static final int ppCancle=0x7f05009e;
        public static final int ppFaiExtra1=0x7f0500a1;
        public static final int ppFaiExtra2=0x7f0500a2;
        public static final int ppFaiExtra3=0x7f0500a3;
        public static final int ppFailed=0x7f05009d;
        public static final int ppSucExtra=0x7f0500a0;
        public static final int ppSucRet=0x7f05009f;
        public static final int ppSuccess=0x7f05009c;
        public static final int pplang=0x7f050097;
        public static final int pushno=0x7f05006a;
        public static final int pushnotify=0x7f050066;
        public static final int pushyes=0x7f050069;
        public static final int pwd=0x7f050026;
        public static final int pwdcfm=0x7f050028;
        public static final int race=0x7f050084;
        public static final int refresh=0x7f0500a5;
        public static final int refuse=0x7f050087;
        public static final int register=0x7f050023;
        public static final int relogin=0x7f05002f;
        public static final int report=0x7f050089;
        public static final int save=0x7f050061;
        public static final int search=0x7f050031;
        public static final int selbombdesc=0x7f05008d;
        public static final int selbombsize=0x7f05008c;
        public static final int selusr=0x7f05008e;
        public static final int send=0x7f050080;
        public static final int set_fail=0x7f05000f;
        public static final int set_suc=0x7f05000e;
        public static final int sex=0x7f050082;
        public static final int sexlove=0x7f050083;
        public static final int sign=0x7f05006d;
        public static final int state=0x7f05003c;
        public static final int submit=0x7f05002e;
        public static final int suresend=0x7f050057;
        public static final int sysmsg=0x7f050018;
        public static final int tip=0x7f050029;
        public static final int tip_data=0x7f050021;
        public static final int tip_date=0x7f05001f;
        public static final int tip_err=0x7f05001e;
        public static final int tip_height=0x7f050020;
        public static final int tip_pic=0x7f05001d;
        public static final int unkownpos=0x7f05001b;
        public static final int uploadpic=0x7f050019;
        public static final int usepoint=0x7f050055;
        public static final int usepointtip=0x7f050056;
        public static final int version=0x7f05001a;
        public static final int world=0x7f05003e;
        public static final int yes=0x7f05002c;
        public static final int yourpoint=0x7f050052;
    }
    public static final class style {
        public static final int big_a_style=0x7f070007;
        public static final int big_b_style=0x7f070008;
        public static final int big_red_style=0x7f070005;
        public static final int big_yellow_style=0x7f070006;
        public static final int index_style=0x7f070003;
        public static final int normal_style=0x7f070004;
        public static final int small_style=0x7f070002;
        public static final int theme_notitle=0x7f070000;
        public static final int title_style=0x7f070001;
    }
    public static final class styleable {
        /**	Attributes that can be used with a BackGroundFrame.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #BackGroundFrame_image com.lanrovex:image}</code></td><td></td></tr>
         </table>
         @see #BackGroundFrame_image
         */
        public static final int[] BackGroundFrame={
            0x7f010000
        };
        /** 
	 	Attributes that can be used with a ButtonFlash.
	 	*/
        public static final int[] ButtonFlash={
        };
        /**	Attributes that can be used with a ButtonRadio.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ButtonRadio_flag com.lanrovex:flag}</code></td><td></td></tr>
         <tr><td><code>{@link #ButtonRadio_nor com.lanrovex:nor}</code></td><td></td></tr>
         <tr><td><code>{@link #ButtonRadio_sel com.lanrovex:sel}</code></td><td></td></tr>
         </table>
         @see #ButtonRadio_flag
         @see #ButtonRadio_nor
         @see #ButtonRadio_sel
         */
        public static final int[] ButtonRadio={
            0x7f010002, 0x7f010003, 0x7f010004
        };
        /**	Attributes that can be used with a ImageFrame.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #ImageFrame_type com.lanrovex:type}</code></td><td></td></tr>
         </table>
         @see #ImageFrame_type
         */
        public static final int[] ImageFrame={
            0x7f010001
        };
        /**	Attributes that can be used with a NumberPicker.
         <p>Includes the following attributes:</p>
         <table>
         <colgroup align="left" />
         <colgroup align="left" />
         <tr><th>Attribute</th><th>Description</th></tr>
         <tr><td><code>{@link #NumberPicker_end com.lanrovex:end}</code></td><td></td></tr>
         <tr><td><code>{@link #NumberPicker_layout com.lanrovex:layout}</code></td><td></td></tr>
         <tr><td><code>{@link #NumberPicker_start com.lanrovex:start}</code></td><td></td></tr>
         </table>
         @see #NumberPicker_end
         @see #NumberPicker_layout
         @see #NumberPicker_start
         */
        public static final int[] NumberPicker={
            0x7f010005, 0x7f010006, 0x7f010007
        };
        /** 
	 	Attributes that can be used with a NumberPickerButton.
	 	*/
        public static final int[] NumberPickerButton={
        };
        /**	Attributes that can be used with a TabList.
         */
        public static final int[] TabList={
        };
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#image}
  	  attribute's value can be found in the {@link #BackGroundFrame} array.


  	  @attr name com.lanrovex:image
  	*/
        public static final int BackGroundFrame_image=0;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#flag}
  	  attribute's value can be found in the {@link #ButtonRadio} array.


  	  @attr name com.lanrovex:flag
  	*/
        public static final int ButtonRadio_flag=0;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#nor}
  	  attribute's value can be found in the {@link #ButtonRadio} array.


  	  @attr name com.lanrovex:nor
  	*/
        public static final int ButtonRadio_nor=1;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#sel}
  	  attribute's value can be found in the {@link #ButtonRadio} array.


  	  @attr name com.lanrovex:sel
  	*/
        public static final int ButtonRadio_sel=2;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#type}
  	  attribute's value can be found in the {@link #ImageFrame} array.


  	  @attr name com.lanrovex:type
  	*/
        public static final int ImageFrame_type=0;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#end}
  	  attribute's value can be found in the {@link #NumberPicker} array.


  	  @attr name com.lanrovex:end
  	*/
        public static final int NumberPicker_end=2;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#layout}
  	  attribute's value can be found in the {@link #NumberPicker} array.


  	  @attr name com.lanrovex:layout
  	*/
        public static final int NumberPicker_layout=0;
        /** <p>This symbol is the offset where the {@link com.lanrovex/R.attr#start}
  	  attribute's value can be found in the {@link #NumberPicker} array.


  	  @attr name com.lanrovex:start
  	*/
        public static final int NumberPicker_start=1;
    };
}
