// Stand-in of the app's backend, for local runs and tests (not the real server): the login and start-up calls.
// Employee login: MobileLogin/checkMobileUser -> MobileLogin/mobileSendOtp (code into the outbox) ->
// MobileLogin/mobileLoginVerifyOTP (accounts of the number, each with a one-time loginKey) -> GET
// api.service.example/api/mobilelogin/getServerTimeStamp -> mobilelogin/signinLogin (password = Utils.encrypt of
// "password&timestamp", checked here) -> session token. Also Google/Facebook e-mail login, partner login by
// corporate code (AppApi/*Mongo), the enquiry OTP and enquiry push (WebApi/*), the login-logout log, rights sync,
// app info, today's attendance state, the FCM token and the client error log.
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.StandIn.Host.SERVICE;
import static standin.StandIn.Host.WEB;
import static standin.Store.b;
import static standin.Store.digits;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class LoginApi {
    private LoginApi() { }

    static final String[] USER_KEYS = {"userID", "sr", "userName", "countryCode", "parentID", "mobile", "userType",
            "signUpProcessLvl", "roleID", "loginID", "empPartyACTBSr", "empGroupName", "profilePic", "onBoardDate", "dob", "doa"};
    static final String[] MODULE_KEYS = {"moduleID", "moduleAccess", "accessLevel", "moduleName", "viewAccess", "addAccess", "editAccess", "deleteAccess"};
    static final String[] PAGE_KEYS = {"sr", "securePagesTitleTBSr", "moduleName", "secureModulePagesTBSr", "pageLevel",
            "userAccess", "teamAccess", "adminAccess", "adminAccess2", "adminAccess3"};

    static void register(StandIn api) {
        Store st = api.store;
        JsonObject noLogin = new JsonObject();
        noLogin.addProperty("token", "");

        // ---- employee login by mobile number ----
        api.post(MAIN, "MobileLogin/checkMobileUser", c -> {
            String cc = c.str("countryCode"), mobile = c.str("mobile");
            requireMobile(mobile);
            List<JsonObject> users = usersByMobile(st, cc, mobile);
            if (users.isEmpty()) throw new StandIn.Fail("This mobile number is not registered with us");
            JsonObject device = new JsonObject();
            for (String k : new String[]{"countryCode", "mobile", "countryName", "deviceID", "deviceName", "deviceOS", "appVersion", "appVersionName", "deviceCountry"})
                device.addProperty(k, c.str(k));
            device.addProperty("time", Store.now());
            st.table("deviceLogs").add(device);
            return users.size() + (users.size() == 1 ? " account" : " accounts") + " registered on this number";
        });

        api.post(MAIN, "MobileLogin/voipCallSignup", c -> {
            String cc = digits(c.str("countryCode")), mobile = digits(c.str("mobile"));
            requireMobile(mobile);
            if (cc.isEmpty() || cc.length() > 4) throw new StandIn.Fail("Please select a valid country code");
            if (st.first("signups", r -> s(r, "countryCode").equals(cc) && s(r, "mobile").equals(mobile)) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("countryCode", cc);
                row.addProperty("mobile", mobile);
                row.addProperty("time", Store.now());
                st.table("signups").add(row);
            }
            return "Mobile number accepted";
        });

        api.post(MAIN, "MobileLogin/mobileSendOtp", c -> {
            String mobile = digits(c.str("mobile"));
            requireMobile(mobile);
            List<JsonObject> users = usersByMobile(st, "", mobile);
            if (users.isEmpty()) throw new StandIn.Fail("This mobile number is not registered with us");
            issueOtp(st, "login", mobile, s(users.get(0), "countryCode"), mobile, "{code} is your OTP to sign in. It is valid for {minutes} minutes.");
            c.message = "OTP sent";
            return "OTP sent to " + mask(mobile);
        });

        api.post(MAIN, "MobileLogin/mobileLoginVerifyOTP", c -> {
            String mobile = digits(c.str("mobile"));
            checkOtp(st, "login", mobile, c.str("otp"));
            List<JsonObject> users = usersByMobile(st, c.str("countryCode"), mobile);
            if (users.isEmpty()) throw new StandIn.Fail("This mobile number is not registered with us");
            long expires = System.currentTimeMillis() + 60_000L * Integer.parseInt(st.setting("loginKeyValidMinutes", "15"));
            JsonArray list = new JsonArray();
            for (JsonObject u : users) {
                String key = st.newToken();
                JsonObject grant = new JsonObject();
                grant.addProperty("userID", s(u, "userID"));
                grant.addProperty("expires", expires);
                st.loginKeys.put(key, grant);
                JsonObject row = new JsonObject();
                row.addProperty("userID", s(u, "userID"));
                row.addProperty("loginID", s(u, "loginID"));
                row.addProperty("loginKey", key);
                row.addProperty("name", s(u, "userName"));
                row.addProperty("companyName", s(st.company(s(u, "parentID")), "companyName"));
                row.addProperty("mobile", s(u, "mobile"));
                row.addProperty("parentID", s(u, "parentID"));
                row.addProperty("isWorking", b(u, "isWorking"));
                row.addProperty("strAccountStatus", s(u, "strAccountStatus"));
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("userLst", list);
            return out;
        });

        // The password screen fetches this plain-text stamp from api.service.example and sends it back inside
        // the encrypted password; each stamp is good for one login attempt within timeStampValidSeconds.
        StandIn.Handler stamp = c -> {
            long now = System.currentTimeMillis();
            st.stamps.values().removeIf(t -> now - t > 3_600_000L);
            String value = String.valueOf(now);
            while (st.stamps.containsKey(value)) value = String.valueOf(Long.parseLong(value) + 1);
            st.stamps.put(value, now);
            return StandIn.Reply.text(value);
        };
        api.get(SERVICE, "mobilelogin/getServerTimeStamp", stamp);
        api.get(MAIN, "mobilelogin/getServerTimeStamp", stamp);

        api.post(MAIN, "mobilelogin/signinLogin", noLogin, c -> {
            String userID = c.str("userID"), parentID = c.str("parentID");
            JsonObject u = st.first("users", r -> s(r, "userID").equals(userID) && (parentID.isEmpty() || s(r, "parentID").equals(parentID)));
            if (u == null || !s(u, "loginID").equalsIgnoreCase(c.str("loginID").trim()))
                throw new StandIn.Fail("Account not found. Please verify your mobile number again.");
            String loginKey = c.str("loginKey");
            JsonObject grant = st.loginKeys.get(loginKey);
            if (grant == null || !s(grant, "userID").equals(userID) || grant.get("expires").getAsLong() < System.currentTimeMillis())
                throw new StandIn.Fail("Your OTP verification has expired. Please verify your mobile number again.");
            if (!b(u, "isWorking")) throw new StandIn.Fail(s(u, "strAccountStatus"));
            String plain;
            try {
                plain = Crypto.decrypt(c.str("password"));
            } catch (Exception e) {
                throw new StandIn.Fail("Incorrect password");
            }
            int amp = plain.lastIndexOf('&');
            if (amp < 0) throw new StandIn.Fail("Incorrect password");
            Long issued = st.stamps.remove(plain.substring(amp + 1).trim());
            long valid = 1000L * Integer.parseInt(st.setting("timeStampValidSeconds", "300"));
            if (issued == null || System.currentTimeMillis() - issued > valid)
                throw new StandIn.Fail("Your login request has expired. Please try again.");
            if (!plain.substring(0, amp).equals(s(u, "password"))) throw new StandIn.Fail("Incorrect password");
            st.loginKeys.remove(loginKey);
            return loginResponse(st, u, openSession(st, "employee", u).token);
        });

        // Google (and Facebook) sign-in: the e-mail of the device account picks the employee account, or else the
        // active partner with that e-mail (a partner session, as the partner screen's buttons sign in).
        api.post(MAIN, "mobileLogin/signInGoogleUser", noLogin, c -> {
            String email = c.str("emailID").trim();
            if (email.isEmpty()) throw new StandIn.Fail("No e-mail address was given");
            List<JsonObject> users = st.where("users", r -> s(r, "loginID").equalsIgnoreCase(email) || s(r, "email").equalsIgnoreCase(email));
            JsonObject p = users.isEmpty() ? st.first("partners", r -> b(r, "isActive") && s(r, "emailID").equalsIgnoreCase(email)) : null;
            if (p != null) return loginResponse(st, partnerUser(st, p), openSession(st, "partner", p).token);
            if (users.isEmpty()) throw new StandIn.Fail("No account is linked to " + email);
            JsonObject u = users.stream().filter(r -> b(r, "isWorking")).findFirst().orElse(null);
            if (u == null) throw new StandIn.Fail(s(users.get(0), "strAccountStatus"));
            return loginResponse(st, u, openSession(st, "employee", u).token);
        });

        // ---- partner login: corporate code + mobile number + OTP ----
        api.post(MAIN, "AppApi/checkMobileUserMongo", c -> {
            requireMobile(c.str("mobile"));
            partner(st, corporate(st, c.str("parentID")), c.str("countryCode"), c.str("mobile"));
            return null;
        });

        api.post(MAIN, "AppApi/mobileSendOtpMongo", c -> {
            String mobile = digits(c.str("mobile"));
            requireMobile(mobile);
            JsonObject co = corporate(st, c.str("parentID"));
            JsonObject p = partner(st, co, c.str("countryCode"), mobile);
            issueOtp(st, "partner-login", s(co, "parentID") + "|" + mobile, s(p, "countryCode"), mobile,
                    "{code} is your OTP to sign in to " + s(co, "companyName") + ". It is valid for {minutes} minutes.");
            c.message = "OTP sent";
            return null;
        });

        api.post(MAIN, "AppApi/mobileLoginVerifyOTPMongo", c -> {
            String mobile = digits(c.str("mobile"));
            JsonObject co = corporate(st, c.str("parentID"));
            JsonObject p = partner(st, co, c.str("countryCode"), mobile);
            checkOtp(st, "partner-login", s(co, "parentID") + "|" + mobile, c.str("otp"));
            JsonObject out = new JsonObject();
            out.addProperty("loginKey", openSession(st, "partner", p).token);
            out.addProperty("partySr", s(p, "sr"));
            return out;
        });

        // ---- enquiry from a number that is not registered (host api.vendor.example) ----
        api.post(WEB, "WebApi/getOtpForDealSubmission", c -> {
            String mobile = digits(c.str("mobile"));
            requireMobile(mobile);
            issueOtp(st, "enquiry", mobile, digits(c.str("countryCode")), mobile, "{code} is your OTP to verify your enquiry. It is valid for {minutes} minutes.");
            c.message = "OTP sent";
            return null;
        });

        api.post(WEB, "WebApi/verifyDealSubmissioinMobile", c -> {
            String mobile = digits(c.str("mobile"));
            checkOtp(st, "enquiry", mobile, c.str("otp"));
            for (JsonObject e : st.where("enquiries", r -> digits(s(r, "mobile")).equals(mobile))) e.addProperty("mobileVerified", true);
            JsonObject row = new JsonObject();
            row.addProperty("mobile", mobile);
            row.addProperty("time", Store.now());
            st.table("verifiedMobiles").add(row);
            c.message = "Mobile number verified";
            return null;
        });

        // Plain-text answers: "Success,<enquiry no>" or "Failed,<reason>".
        api.get(WEB, "WebApi/pushCRMDealMongo/{id}", c -> {
            String mobile = digits(c.str("mobile"));
            if (mobile.length() < 6 || mobile.length() > 15) return StandIn.Reply.text("Failed,Invalid mobile number");
            String no = st.nextId("enquiries", "enquiryNo");
            if (no.equals("1")) no = st.setting("firstEnquiryNo", "1001");
            JsonObject e = new JsonObject();
            e.addProperty("enquiryNo", no);
            e.addProperty("formID", c.params.get("id"));
            e.addProperty("countryCode", digits(c.str("countryCode")));
            e.addProperty("mobile", mobile);
            e.addProperty("name", c.str("name"));
            e.addProperty("emailID", "");
            e.addProperty("remarks", "");
            e.addProperty("mobileVerified", st.first("verifiedMobiles", r -> s(r, "mobile").equals(mobile)) != null);
            e.addProperty("cDt", Store.now());
            e.addProperty("mDate", Store.now());
            st.table("enquiries").add(e);
            return StandIn.Reply.text("Success," + no);
        });

        api.get(WEB, "WebApi/updateCRMDealMongo/{id}", c -> {
            String no = c.str("ticketNo").trim(), form = c.params.get("id");
            JsonObject e = st.first("enquiries", r -> s(r, "enquiryNo").equals(no) && s(r, "formID").equals(form));
            if (e == null) return StandIn.Reply.text("Failed,Enquiry not found");
            for (String k : new String[]{"name", "emailID", "remarks"}) if (!c.str(k).isEmpty()) e.addProperty(k, c.str(k));
            if (!digits(c.str("countryCode")).isEmpty()) e.addProperty("countryCode", digits(c.str("countryCode")));
            e.addProperty("mDate", Store.now());
            return StandIn.Reply.text("Success," + no);
        });

        // ---- after login ----
        api.post(MAIN, "Distribution/insertLoginLogOutLogs", c -> {
            String type = c.str("type"), erpID = c.str("erpID");
            Store.Session s = c.sessionOrNull();
            if (s == null && type.equals("5")) return "Logged out"; // the session is already gone
            if (s == null) s = c.session();
            if (!erpID.isEmpty() && !erpID.equals(s.erpID)) throw new StandIn.Fail("This session belongs to another account");
            JsonObject row = new JsonObject();
            row.addProperty("sr", st.nextId("loginLogs", "sr"));
            row.addProperty("erpID", s.erpID);
            row.addProperty("userID", s.userID);
            row.addProperty("parentID", s.parentID);
            row.addProperty("type", type);
            row.addProperty("kind", s.kind);
            row.addProperty("time", Store.now());
            st.table("loginLogs").add(row);
            if (type.equals("5")) {
                st.sessions.remove(s.token);
                return "Logged out";
            }
            return "Login recorded";
        });

        api.post(MAIN, "Distribution/syncUserRights", noLogin, c -> {
            Store.Session s = c.session();
            if (!s.isEmployee()) throw new StandIn.Fail("Rights are kept for employee accounts only");
            String id = c.str("userID");
            if (!id.isEmpty() && !id.equals(s.erpID) && !id.equals(s.userID)) throw new StandIn.Fail("This session belongs to another account");
            return loginResponse(st, s.account, s.token);
        });

        // App and session check at start-up: isValidUser=false makes the app log out, a higher
        // updateAppVersionCode than the installed one forces the update dialog.
        api.post(MAIN, "Distribution/getAllInfoTeam", c -> {
            JsonObject out = new JsonObject();
            out.addProperty("appVersionCode", st.setting("appVersionCode", "1"));
            out.addProperty("appVersionName", st.setting("appVersionName", "1.0"));
            out.addProperty("updateAppVersionCode", st.setting("updateAppVersionCode", "0"));
            Store.Session s = c.sessionOrNull();
            JsonObject account = s == null ? null : s.account;
            JsonObject co = s == null ? null : st.company(s.parentID);
            String problem = s == null ? "Your session has ended. Please log in again." : accountProblem(s, co);
            out.addProperty("isValidUser", problem == null);
            out.addProperty("isValidUserMsg", problem == null ? "" : problem);
            out.addProperty("groupType", s(co, "groupType"));
            out.addProperty("imgUrl", account == null ? "" : s(account, s.isEmployee() ? "profilePic" : "imgUrl"));
            return out;
        });

        // Today's punch state: result "1" = on duty (last punch is an in), "0" = off duty; punches rows are
        // {erpID, punchDt "dd-MMM-yyyy HH:mm:ss", punchType "in"|"out"}, written by the attendance calls.
        StandIn.Handler attendance = c -> {
            Store.Session s = c.session();
            String erp = c.str("erpID", "userId");
            if (erp.isEmpty()) erp = s.erpID;
            Date day = Store.parseDate(c.str("checkInOutDt"));
            if (day == null) throw new StandIn.Fail("Please send the date as dd-MMM-yyyy");
            String dayText = new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(day);
            String who = erp;
            List<JsonObject> punches = st.where("punches", p -> s(p, "erpID").equals(who) && s(p, "punchDt").startsWith(dayText));
            punches.sort((a, b) -> s(a, "punchDt").compareTo(s(b, "punchDt")));
            JsonObject out = new JsonObject();
            JsonObject firstIn = punches.stream().filter(p -> s(p, "punchType").equals("in")).findFirst().orElse(null);
            JsonObject last = punches.isEmpty() ? null : punches.get(punches.size() - 1);
            boolean onDuty = last != null && s(last, "punchType").equals("in");
            out.addProperty("result", onDuty ? "1" : "0");
            out.addProperty("checkIn", firstIn == null ? null : s(firstIn, "punchDt"));
            out.addProperty("checkOut", last == null || onDuty ? null : s(last, "punchDt"));
            return out;
        };
        api.post(MAIN, "Distribution/checkAttendance", attendance);
        api.post(MAIN, "Distribution/checkAttendanceRevised", attendance);

        api.post(MAIN, "Distribution/addUpdateFCNToken", c -> {
            Store.Session s = c.session();
            String fcm = c.str("fcmToken", "fcnToken", "token", "deviceToken");
            if (fcm.isEmpty()) throw new StandIn.Fail("The push token is missing");
            String party = c.str("partyAcTBSr", "erpID", "userID");
            String who = party.isEmpty() ? s.erpID : party;
            JsonObject row = st.find("fcmTokens", "partyAcTBSr", who);
            if (row == null) {
                row = new JsonObject();
                row.addProperty("partyAcTBSr", who);
                st.table("fcmTokens").add(row);
            }
            row.addProperty("fcmToken", fcm);
            row.addProperty("mDate", Store.now());
            return "Push token saved";
        });

        // NetworkLogger posts here after any HTTP 400 (also before login, so no session is needed).
        api.post(MAIN, "SupportCRM/mobileAppErrorLogs", c -> {
            JsonObject row = new JsonObject();
            row.addProperty("sr", st.nextId("errorLogs", "sr"));
            row.addProperty("userID", c.str("userID"));
            row.addProperty("errors", c.str("errors"));
            row.addProperty("url", c.str("url"));
            row.addProperty("time", Store.now());
            st.table("errorLogs").add(row);
            return "Error logged";
        });
    }

    // ---- helpers shared with the other areas ----

    static void requireMobile(String mobile) {
        int n = digits(mobile).length();
        if (n < 6 || n > 15) throw new StandIn.Fail("Please enter a valid mobile number");
    }

    static List<JsonObject> usersByMobile(Store st, String countryCode, String mobile) {
        String m = digits(mobile), cc = digits(countryCode);
        return st.where("users", u -> !m.isEmpty() && digits(s(u, "mobile")).equals(m) && (cc.isEmpty() || digits(s(u, "countryCode")).equals(cc)));
    }

    static String mask(String mobile) {
        return mobile.length() <= 4 ? mobile : "X".repeat(mobile.length() - 4) + mobile.substring(mobile.length() - 4);
    }

    /** Makes a new random code for purpose+key (a resend replaces the old one) and "sends" it. */
    static void issueOtp(Store st, String purpose, String key, String countryCode, String mobile, String text) {
        int minutes = Integer.parseInt(st.setting("otpValidMinutes", "10"));
        String code = st.newCode(Integer.parseInt(st.setting("otpLength", "4")));
        st.otps.put(purpose + "|" + key, new Store.Otp(code, System.currentTimeMillis() + 60_000L * minutes));
        st.send(purpose, countryCode, mobile, code, text.replace("{code}", code).replace("{minutes}", String.valueOf(minutes)));
    }

    static void checkOtp(Store st, String purpose, String key, String typed) {
        Store.Otp otp = st.otps.get(purpose + "|" + key);
        if (otp == null) throw new StandIn.Fail("Please request an OTP first");
        if (System.currentTimeMillis() > otp.expires) {
            st.otps.remove(purpose + "|" + key);
            throw new StandIn.Fail("This OTP has expired. Please tap Resend OTP.");
        }
        if (!otp.code.equals(typed.trim())) {
            if (++otp.wrongTries >= Integer.parseInt(st.setting("otpMaxWrongTries", "5"))) {
                st.otps.remove(purpose + "|" + key);
                throw new StandIn.Fail("Too many wrong attempts. Please request a new OTP.");
            }
            throw new StandIn.Fail("The OTP you entered is incorrect");
        }
        st.otps.remove(purpose + "|" + key);
    }

    static Store.Session openSession(Store st, String kind, JsonObject account) {
        boolean employee = kind.equals("employee");
        Store.Session s = new Store.Session(st.newToken(), kind, account, s(account, employee ? "userID" : "sr"),
                s(account, employee ? "empPartyACTBSr" : "sr"), s(account, "parentID"));
        st.sessions.put(s.token, s);
        return s;
    }

    /** Why an account may not use the app now (inactive account, company inactive or expired); null if it may. */
    static String accountProblem(Store.Session s, JsonObject company) {
        if (s.isEmployee() ? !b(s.account, "isWorking") : !b(s.account, "isActive"))
            return s.isEmployee() ? s(s.account, "strAccountStatus") : "Your partner account is inactive.";
        if (company == null || !b(company, "isActive")) return "Your company account is inactive. Please contact your admin.";
        Date till = Store.parseDate(s(company, "validTill"));
        Date today = Store.parseDate(Store.today());
        if (till != null && till.before(today))
            return "Your company's subscription ended on " + s(company, "validTill") + ". Please contact your admin.";
        return null;
    }

    /** The login reply's "response": ResponsePassword {srno, token, user{... objMdlRights, objPgRights}, flags}. */
    static JsonObject loginResponse(Store st, JsonObject u, String token) {
        JsonObject user = new JsonObject();
        for (String k : USER_KEYS) user.addProperty(k, s(u, k));
        user.addProperty("companyName", s(st.company(s(u, "parentID")), "companyName"));
        JsonObject des = st.find("designations", "designationSr", s(u, "designationSr"));
        JsonArray modules = new JsonArray(), pages = new JsonArray();
        if (des != null) {
            for (JsonElement e : des.getAsJsonArray("moduleRights")) {
                JsonObject m = new JsonObject();
                m.addProperty("designationSr", s(des, "designationSr"));
                m.addProperty("designation", s(des, "designation"));
                for (String k : MODULE_KEYS) m.addProperty(k, s(e.getAsJsonObject(), k));
                modules.add(m);
            }
            for (JsonElement e : des.getAsJsonArray("pageRights")) {
                JsonObject p = new JsonObject();
                for (String k : PAGE_KEYS) p.addProperty(k, s(e.getAsJsonObject(), k));
                pages.add(p);
            }
        }
        user.add("objMdlRights", modules);
        user.add("objPgRights", pages);
        JsonObject out = new JsonObject();
        out.addProperty("srno", 0);
        out.addProperty("token", token);
        out.addProperty("isSuperAdmin", b(u, "isSuperAdmin"));
        out.addProperty("isAdmin", b(u, "isAdmin"));
        out.addProperty("isClient", b(u, "isClient"));
        out.addProperty("isEmployee", b(u, "isEmployee"));
        out.add("user", user);
        return out;
    }

    /** A partner row as loginResponse reads a users row: the user the partner OTP screen builds from the party details. */
    static JsonObject partnerUser(Store st, JsonObject p) {
        String[] from = {"sr", "sr", "personName", "countryCode", "parentID", "mobile", null, null, null, "emailID", "sr", "partyGroupName", null, "onboardedDate", "dob", "doa"};
        JsonObject u = new JsonObject();
        for (int i = 0; i < USER_KEYS.length; i++) u.addProperty(USER_KEYS[i], from[i] == null ? "" : s(p, from[i]));
        u.addProperty("userType", s(st.company(s(p, "parentID")), "groupType"));
        u.addProperty("signUpProcessLvl", "0");
        u.addProperty("roleID", "0");
        return u;
    }

    /** The company a partner types the corporate code of. */
    static JsonObject corporate(Store st, String code) {
        String c = code.trim();
        JsonObject co = c.isEmpty() ? null : st.first("companies", r -> s(r, "corporateCode").equalsIgnoreCase(c));
        if (co == null) throw new StandIn.Fail("Please enter a valid corporate code");
        return co;
    }

    static JsonObject partner(Store st, JsonObject company, String countryCode, String mobile) {
        String m = digits(mobile), cc = digits(countryCode), parent = s(company, "parentID");
        JsonObject p = st.first("partners", r -> s(r, "parentID").equals(parent) && digits(s(r, "mobile")).equals(m)
                && (cc.isEmpty() || digits(s(r, "countryCode")).equals(cc)));
        if (p == null) throw new StandIn.Fail("This mobile number is not registered as a partner of " + s(company, "companyName"));
        if (!b(p, "isActive")) throw new StandIn.Fail("Your partner account is inactive. Please contact " + s(company, "companyName") + ".");
        return p;
    }
}
