package com.valrerio.mmsky;

public final class R {

    public static final class color {
        public static int accent = 2131099673;
        public static int black = 2131099682;
        public static int blue = 2131099683;
        public static int blue_n = 2131099684;
        public static int card = 2131099695;
        public static int dark_transparent = 2131099711;
        public static int floor = 2131099758;
        public static int gray = 2131099765;
        public static int green = 2131099766;
        public static int green_n = 2131099767;
        public static int ic_launcher_background = 2131099770;
        public static int primary = 2131100445;
        public static int primary_blur = 2131100446;
        public static int primary_dark = 2131100447;
        public static int radio = 2131100799;
        public static int red = 2131100800;
        public static int red_n = 2131100801;
        public static int secondary = 2131100804;
        public static int trans_black = 2131100817;
        public static int trans_white = 2131100818;
        public static int white = 2131100844;

        private color() {
        }
    }

    public static final class dimen {
        public static int dp1 = 2131165332;
        public static int dp10 = 2131165333;
        public static int dp16 = 2131165334;
        public static int dp2 = 2131165335;
        public static int dp20 = 2131165336;
        public static int dp5 = 2131165337;
        public static int dp60 = 2131165338;
        public static int dp70 = 2131165339;
        public static int dp80 = 2131165340;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int add_image = 2131230839;
        public static int admin = 2131230840;
        public static int bottom_bar = 2131230845;
        public static int button = 2131230854;
        public static int button_falied = 2131230855;
        public static int button_navigate = 2131230856;
        public static int button_primary = 2131230857;
        public static int button_secondry = 2131230858;
        public static int button_success = 2131230859;
        public static int button_white_border = 2131230860;
        public static int c_bottom_bg = 2131230861;
        public static int c_bottom_bg1 = 2131230862;
        public static int c_bottom_bg_gray = 2131230863;
        public static int camera_capture_button = 2131230864;
        public static int camera_capture_button_active = 2131230865;
        public static int camera_capture_button_inactive = 2131230866;
        public static int candidate = 2131230867;
        public static int check_in = 2131230868;
        public static int check_in_offline = 2131230869;
        public static int circle_background = 2131230870;
        public static int correct_photo = 2131230890;
        public static int digital_india_logo = 2131230900;
        public static int edit = 2131230901;
        public static int edit_gray = 2131230902;
        public static int establishment = 2131230903;
        public static int floor = 2131230904;
        public static int hero_bg = 2131230907;
        public static int hero_bg_g = 2131230908;
        public static int hero_bg_old = 2131230909;
        public static int ic_add = 2131230910;
        public static int ic_attendance = 2131230912;
        public static int ic_check = 2131230919;
        public static int ic_clock = 2131230921;
        public static int ic_cursor = 2131230923;
        public static int ic_date = 2131230924;
        public static int ic_event = 2131230925;
        public static int ic_eye = 2131230926;
        public static int ic_eye_off = 2131230927;
        public static int ic_launcher_background = 2131230929;
        public static int ic_leave = 2131230930;
        public static int ic_location = 2131230931;
        public static int ic_location_searching = 2131230932;
        public static int ic_logout = 2131230933;
        public static int ic_menu = 2131230937;
        public static int ic_navigation = 2131230942;
        public static int ic_not_location = 2131230943;
        public static int ic_notification = 2131230944;
        public static int ic_recycle = 2131230947;
        public static int ic_verified = 2131230949;
        public static int india_gov_in = 2131230951;
        public static int logo = 2131230952;
        public static int message_box = 2131230974;
        public static int mp_gov_logo = 2131230976;
        public static int valrerio_logo = 2131230977;
        public static int my_gov = 2131231015;
        public static int no_image = 2131231017;
        public static int pending = 2131231031;
        public static int picture_not_available = 2131231032;
        public static int profile = 2131231036;
        public static int progress = 2131231037;
        public static int radio = 2131231042;
        public static int round_primary_background = 2131231043;
        public static int rounded_outline_background = 2131231044;
        public static int skill_india_logo = 2131231045;
        public static int success = 2131231046;

        private drawable() {
        }
    }

    public static final class id {
        public static int appCompatSpinner = 2131296335;
        public static int appbar = 2131296336;
        public static int box1 = 2131296351;
        public static int box2 = 2131296352;
        public static int box4 = 2131296353;
        public static int btnSavePic = 2131296354;
        public static int buttonAddVideo = 2131296355;
        public static int buttonBack = 2131296356;
        public static int buttonCapture = 2131296357;
        public static int buttonClose = 2131296358;
        public static int buttonFaceInstruction = 2131296359;
        public static int buttonGetOTP = 2131296360;
        public static int buttonMark = 2131296361;
        public static int buttonMore = 2131296362;
        public static int buttonNavigate = 2131296363;
        public static int buttonOK = 2131296364;
        public static int buttonPlayVideo = 2131296366;
        public static int buttonReset = 2131296367;
        public static int buttonResetFace = 2131296368;
        public static int buttonSubmit = 2131296369;
        public static int buttonVerify = 2131296370;
        public static int calendar = 2131296371;
        public static int captureConfirmationOptionView = 2131296374;
        public static int capturedImage = 2131296375;
        public static int cardViewAttendance = 2131296376;
        public static int cardViewDlg = 2131296377;
        public static int cardViewMark = 2131296378;
        public static int cardViewRegisteredFace = 2131296379;
        public static int checkIn = 2131296387;
        public static int checkInLayout = 2131296388;
        public static int checkOut = 2131296389;
        public static int checkbox = 2131296390;
        public static int checkin = 2131296392;
        public static int checkout = 2131296393;
        public static int circleImageView = 2131296395;
        public static int clock = 2131296400;
        public static int confirmPicture = 2131296404;
        public static int cvLocation = 2131296419;
        public static int dialog = 2131296432;
        public static int editTextDesignation = 2131296451;
        public static int editTextFlorArea = 2131296452;
        public static int editTextMobile = 2131296453;
        public static int editTextName = 2131296454;
        public static int editTextOTP = 2131296455;
        public static int editTextPresentEmp = 2131296456;
        public static int editTextReason = 2131296457;
        public static int faceOverlay = 2131296471;
        public static int frameLayoutQTT = 2131296487;
        public static int gridview = 2131296494;
        public static int imageView = 2131296512;
        public static int imageView1 = 2131296513;
        public static int imageView11 = 2131296514;
        public static int imageView12 = 2131296515;
        public static int imageView2 = 2131296516;
        public static int imageView21 = 2131296517;
        public static int imageView22 = 2131296518;
        public static int imageView3 = 2131296519;
        public static int imageView31 = 2131296520;
        public static int imageView32 = 2131296521;
        public static int imageView4 = 2131296522;
        public static int imageView5 = 2131296523;
        public static int imageView6 = 2131296524;
        public static int imageViewCurrentLocation = 2131296525;
        public static int imageViewFace = 2131296526;
        public static int imageViewLogo = 2131296527;
        public static int itemLogout = 2131296538;
        public static int linearLayout = 2131296554;
        public static int linearLayoutEmpty = 2131296555;
        public static int linearLayoutFloorDetail = 2131296556;
        public static int linearLayoutImageBoxArea1 = 2131296557;
        public static int linearLayoutOwner = 2131296558;
        public static int linearLayoutVideoBoxArea = 2131296559;
        public static int llB = 2131296563;
        public static int locationAccuracy = 2131296564;
        public static int locationAccuracyImg = 2131296565;
        public static int locationAccuracyLayout = 2131296566;
        public static int locationBox = 2131296567;
        public static int locationProgress = 2131296568;
        public static int mapView = 2131296572;
        public static int message = 2131296600;
        public static int month = 2131296603;
        public static int name = 2131296636;
        public static int notifierView = 2131296651;
        public static int pdfView = 2131296680;
        public static int preview = 2131296706;
        public static int progress = 2131296707;
        public static int progressGettingLocation = 2131296708;
        public static int radio = 2131296711;
        public static int radioC1 = 2131296712;
        public static int radioC2 = 2131296713;
        public static int radioC3 = 2131296714;
        public static int radioGroup = 2131296715;
        public static int reTakePicture = 2131296717;
        public static int recyclerView = 2131296719;
        public static int registerBox = 2131296720;
        public static int relative_checkout = 2131296721;
        public static int retry = 2131296723;
        public static int rlCapture = 2131296729;
        public static int scrollView = 2131296743;
        public static int space = 2131296769;
        public static int spinner = 2131296772;
        public static int textView = 2131296818;
        public static int textViewAOUM = 2131296819;
        public static int textViewAddress = 2131296820;
        public static int textViewCUM = 2131296821;
        public static int textViewCityDistrict = 2131296822;
        public static int textViewDate = 2131296823;
        public static int textViewDay = 2131296824;
        public static int textViewDistance = 2131296825;
        public static int textViewEUM = 2131296826;
        public static int textViewEstName = 2131296827;
        public static int textViewFaceRegister = 2131296828;
        public static int textViewFloorTitle = 2131296829;
        public static int textViewID = 2131296830;
        public static int textViewInstruction = 2131296831;
        public static int textViewLocation = 2131296832;
        public static int textViewLogout = 2131296833;
        public static int textViewMSG = 2131296834;
        public static int textViewMainTitle = 2131296835;
        public static int textViewMessage = 2131296836;
        public static int textViewMobile = 2131296837;
        public static int textViewMonth = 2131296838;
        public static int textViewName = 2131296839;
        public static int textViewNameOfCandidate = 2131296840;
        public static int textViewPhotosOptional = 2131296841;
        public static int textViewRadius = 2131296842;
        public static int textViewRegister = 2131296843;
        public static int textViewRemark = 2131296844;
        public static int textViewStart1 = 2131296845;
        public static int textViewStart2 = 2131296846;
        public static int textViewStart3 = 2131296847;
        public static int textViewState = 2131296848;
        public static int textViewStateDistrictCity = 2131296849;
        public static int textViewStatus = 2131296850;
        public static int textViewTitle = 2131296851;
        public static int textViewTitleOTP = 2131296852;
        public static int textViewTitleOwner = 2131296853;
        public static int textViewToolbarTitle = 2131296854;
        public static int textViewVersion = 2131296855;
        public static int textViewVideoOptional = 2131296856;
        public static int timeLayout = 2131296870;
        public static int toolbar = 2131296875;
        public static int tvLocation = 2131296891;
        public static int tvTime = 2131296892;
        public static int tvType = 2131296893;
        public static int txt = 2131296894;
        public static int txt_checkin1 = 2131296895;
        public static int txt_checkout1 = 2131296896;
        public static int typeLayout = 2131296897;
        public static int videoViewQTT = 2131296906;
        public static int webView = 2131296915;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_attendance = 2131492892;
        public static int activity_c_main = 2131492893;
        public static int activity_detail = 2131492894;
        public static int activity_home = 2131492895;
        public static int activity_leave = 2131492896;
        public static int activity_login = 2131492897;
        public static int activity_main = 2131492898;
        public static int activity_mark = 2131492899;
        public static int activity_mark_old = 2131492900;
        public static int activity_oa_main = 2131492901;
        public static int activity_oa_mark = 2131492902;
        public static int activity_oa_old_mark = 2131492903;
        public static int activity_page = 2131492904;
        public static int activity_pdf = 2131492905;
        public static int activity_v_detail = 2131492906;
        public static int activity_v_main = 2131492907;
        public static int activity_welcome = 2131492908;
        public static int adapter_candidate = 2131492909;
        public static int adapter_floor = 2131492910;
        public static int adapter_floor1 = 2131492911;
        public static int adapter_holiday = 2131492912;
        public static int adapter_location = 2131492913;
        public static int adapter_v_location = 2131492914;
        public static int dialog_add_face = 2131492934;
        public static int dialog_api_call = 2131492935;
        public static int dialog_instruction = 2131492937;
        public static int dialog_play_video = 2131492938;
        public static int dialog_remote = 2131492939;
        public static int dialog_reset_face = 2131492940;
        public static int dialog_success = 2131492941;
        public static int distance_map_icon = 2131492942;
        public static int spinner_list_item = 2131493025;
        public static int toolbar = 2131493027;

        private layout() {
        }
    }

    public static final class menu {
        public static int c_menu = 2131623936;
        public static int report_menu = 2131623937;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131689472;
        public static int ic_launcher_foreground = 2131689473;
        public static int ic_launcher_round = 2131689474;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_detail = 2131886108;
        public static int add_image1 = 2131886109;
        public static int add_image2 = 2131886110;
        public static int add_image3 = 2131886111;
        public static int add_video = 2131886112;
        public static int add_video1 = 2131886113;
        public static int address = 2131886114;
        public static int admin = 2131886115;
        public static int any_other_remark = 2131886117;
        public static int app_name = 2131886118;
        public static int are_you_owner_of_establishment = 2131886120;
        public static int are_you_sure = 2131886121;
        public static int authorized_person = 2131886122;
        public static int back = 2131886123;
        public static int business_type = 2131886130;
        public static int candidate = 2131886138;
        public static int candidate_dashboard = 2131886139;
        public static int candidate_list = 2131886140;
        public static int candidate_user_manual = 2131886141;
        public static int change_month = 2131886142;
        public static int check_in = 2131886146;
        public static int check_out = 2131886147;
        public static int city = 2131886148;
        public static int close = 2131886150;
        public static int complete_est_detail = 2131886169;
        public static int course_name = 2131886170;
        public static int department_of_te = 2131886171;
        public static int design_by = 2131886172;
        public static int designation = 2131886173;
        public static int digital_india_link = 2131886174;
        public static int district = 2131886175;
        public static int edit_detail = 2131886176;
        public static int edit_trainer = 2131886177;
        public static int empty_time = 2131886178;
        public static int enter_floor_area_detail_q = 2131886179;
        public static int enter_floor_detail_q = 2131886180;
        public static int enter_floor_detail_q_filled = 2131886181;
        public static int enter_mobile1 = 2131886182;
        public static int enter_mobile2 = 2131886183;
        public static int enter_mobile3 = 2131886184;
        public static int enter_mobile4 = 2131886185;
        public static int enter_otp = 2131886186;
        public static int enter_otp_sent_on_your_mobile_number = 2131886187;
        public static int enter_respondent_detail = 2131886188;
        public static int enter_the_verification_code_sent_on = 2131886189;
        public static int est_id = 2131886198;
        public static int est_name = 2131886199;
        public static int establishment = 2131886200;
        public static int establishment_id = 2131886201;
        public static int establishment_user_manual = 2131886202;
        public static int face_not_matched = 2131886206;
        public static int face_not_matched_please_try_again = 2131886207;
        public static int face_registration_instruction = 2131886208;
        public static int field_verification = 2131886209;
        public static int floor_detail = 2131886210;
        public static int flor_area = 2131886211;
        public static int flor_no = 2131886212;
        public static int for_add_photo_click_on_image = 2131886213;
        public static int full_name = 2131886214;
        public static int gallery = 2131886215;
        public static int get_otp = 2131886216;
        public static int google_map_key = 2131886217;
        public static int gst_number = 2131886218;
        public static int holidays = 2131886220;
        public static int how_may_employee_q = 2131886221;
        public static int if_face_is_correct_press_ok = 2131886223;
        public static int india_gov_link = 2131886225;
        public static int instruction_admin = 2131886226;
        public static int instruction_admin_detail = 2131886227;
        public static int instruction_admin_home = 2131886228;
        public static int instruction_candidate = 2131886229;
        public static int instruction_candidate_dashboard = 2131886230;
        public static int instruction_establishment = 2131886231;
        public static int instruction_establishment_detail = 2131886232;
        public static int instruction_establishment_home = 2131886233;
        public static int instruction_ojt_authorized_person = 2131886234;
        public static int is_below_photo_is_correct = 2131886235;
        public static int link_register = 2131886237;
        public static int location = 2131886238;
        public static int location_detail = 2131886239;
        public static int location_photos = 2131886240;
        public static int location_video = 2131886241;
        public static int locations = 2131886242;
        public static int login = 2131886243;
        public static int login_by_mobile_number = 2131886244;
        public static int logout = 2131886245;
        public static int mark_attendance = 2131886262;
        public static int mark_attendance_confirmation = 2131886263;
        public static int mark_n_attendance = 2131886264;
        public static int master_trainer = 2131886265;
        public static int mmsky_id = 2131886288;
        public static int mmsky_portal_login = 2131886289;
        public static int mobile = 2131886290;
        public static int mobile_number = 2131886291;
        public static int more = 2131886292;
        public static int more_link = 2131886293;
        public static int mp_gov_link = 2131886294;
        public static int mp_shasan = 2131886295;
        public static int valrerio_link = 2131886296;
        public static int my_attendance = 2131886359;
        public static int my_gov_link = 2131886360;
        public static int name = 2131886361;
        public static int navigate = 2131886362;
        public static int navigate_location_on_map = 2131886363;
        public static int next = 2131886365;
        public static int no = 2131886366;
        public static int no_candidates_here = 2131886367;
        public static int no_leave_here = 2131886368;
        public static int no_location_here = 2131886369;
        public static int notification_error_ssl_cert_invalid = 2131886370;
        public static int ojt_authorized_person = 2131886371;
        public static int ojt_location = 2131886372;
        public static int ojt_user_manual = 2131886373;
        public static int ok = 2131886374;
        public static int oops = 2131886375;
        public static int otp = 2131886376;
        public static int password = 2131886377;
        public static int pending = 2131886383;
        public static int photo = 2131886385;
        public static int play_video = 2131886394;
        public static int please_check__ = 2131886395;
        public static int please_click_this_button_for_register_face = 2131886396;
        public static int please_enable_location = 2131886397;
        public static int please_select__ = 2131886398;
        public static int please_select_reason = 2131886399;
        public static int please_sign_in_to_your_account = 2131886400;
        public static int please_turn_on_location_manually = 2131886401;
        public static int please_wait = 2131886402;
        public static int please_wait_while_getting_your_location = 2131886403;
        public static int present_emp = 2131886405;
        public static int press_for_refresh = 2131886406;
        public static int primary_sector = 2131886407;
        public static int reason = 2131886408;
        public static int register = 2131886409;
        public static int register_n_face = 2131886410;
        public static int register_your_face = 2131886411;
        public static int registered_face = 2131886412;
        public static int remote_attendance_detected = 2131886413;
        public static int resend_otp = 2131886414;
        public static int reset = 2131886415;
        public static int reset_face = 2131886416;
        public static int respondent_designation = 2131886417;
        public static int respondent_name = 2131886418;
        public static int respondent_number = 2131886419;
        public static int retry = 2131886420;
        public static int select_option = 2131886425;
        public static int show_detail = 2131886426;
        public static int skill_india_digital_link = 2131886429;
        public static int star = 2131886430;
        public static int state = 2131886431;
        public static int submit = 2131886433;
        public static int submitted = 2131886434;
        public static int tag_line = 2131886435;
        public static int take_photo = 2131886436;
        public static int title1 = 2131886437;
        public static int title2 = 2131886438;
        public static int title3 = 2131886439;
        public static int title4 = 2131886440;
        public static int total_emp = 2131886444;
        public static int type_here = 2131886445;
        public static int update = 2131886454;
        public static int user_id = 2131886455;
        public static int user_manuals = 2131886456;
        public static int verify_detail = 2131886457;
        public static int verify_otp = 2131886458;
        public static int verify_your_mobile = 2131886459;
        public static int video = 2131886460;
        public static int wait_for_location = 2131886461;
        public static int yes = 2131886462;
        public static int your_current_location = 2131886463;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131951627;
        public static int AppThemeDemo = 2131951628;
        public static int TitleTextMenu = 2131952372;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132082688;
        public static int data_extraction_rules = 2132082689;
        public static int file_paths = 2132082690;

        private xml() {
        }
    }

    private R() {
    }
}
