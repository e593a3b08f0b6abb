/*
 * Holds the endpoint names the app requests. ApiCaller.start appends any name that does not begin
 * with http to its fixed API base address.
 */
package com.valrerio.mmsky.core;

@SuppressWarnings("SpellCheckingInspection")
public class API {
    /**
     * Each value is used verbatim as a URL path suffix, so its case and hyphens, as in
     * mark-attendance-OJT, reach the server unchanged.
     */
    public static final String LOGIN="login",USER_LOGIN="Userlogin",
            MARK_ATTENDANCE="mark-attendance",
            MARK_ATTENDANCE_OFFLINE="mark-offlineattendance",
            CANDIDATES="auth-person-candidates",
            CANDIDATE_DASHBOARD="candidate-dashboard",
            MONTHLY_ATTENDANCE="candidate-monthly-attendance",
            VERIFY_OTP="verify-otp",
            REGISTER_FACE = "register-face",
            REGISTER_FACE_OJT = "register-face-ojt",
            RESET_FACE_OJT = "reset-face-ojt",
            MARK_ATTENDANCE_OJT = "mark-attendance-OJT",
            LOCATIONS = "locations",
            LOCATION_DETAIL = "location-detail",
            DETAIL_SUBMIT = "detail-submit",APP_VERSION = "AppVersion",HOLIDAY="holiday";
}
