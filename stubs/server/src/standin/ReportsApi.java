// Stand-in of the app's backend, for local runs and tests (not the real server): attendance and team reports.
// Everything is computed from the stored rows: the "punches" (AttendanceApi), the "locationLogs" the app posts to
// insUserLocation (plus erpID, parentID) and the "formResponses" (survey answers given on a visit). A day's status
// is the one an admin set (AttendanceApi), else comes from its punches (in and out: Present; in, no out, on a past day:
// Missing; none: Absent, on Sundays Weekly Off) and is looked up in the "dayStatuses" master (seed/reports.json) for its
// group and salary day. Duty hours sum the in-to-out spans,
// km are the great-circle distances between the day's accepted logs (accuracy within 250 m) in time order.
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Registers POST routes that rebuild each report from stored rows on every call; nothing is cached
 * between calls. A handler first calls c.session(), then resolves one employee (a missing one
 * throws Fail) or a filtered team, and for each day asks status() and punches(), where status()
 * reads the punches again itself. Lists are paged by CommonApi.page only after every row is built,
 * so totalRecords counts all rows, not just one page. In the daily team report, a status is added
 * to the counts before the status filter is applied, so objStatusCountLst covers the whole team
 * even when the list is narrowed to one status.
 */
final class ReportsApi {
    private ReportsApi() { }

    static void register(StandIn api) {
        Store st = api.store;

        // A month of one employee's days (own, or a team member's from the monthly report).
        StandIn.Handler month = c -> {
            Store.Session s = c.session();
            JsonObject emp = employee(st, s, c.str("erpID"));
            Date from = Store.parseDate(c.str("checkInOutDt"));
            if (from == null) throw new StandIn.Fail("Please send the month as dd-MMM-yyyy");
            JsonArray days = new JsonArray();
            List<JsonObject> statuses = new ArrayList<>();
            for (Date d : monthDays(from)) {
                String day = fmt(Store.DATE, d);
                JsonObject status = status(st, s(emp, "empPartyACTBSr"), day);
                statuses.add(status);
                List<JsonObject> p = punches(st, s(emp, "empPartyACTBSr"), day);
                JsonObject o = new JsonObject();
                o.addProperty("attendanceDt", fmt("dd", d));
                o.addProperty("checkIn", time(first(p, "in")));
                o.addProperty("checkOut", time(last(p, "out")));
                o.addProperty("strStatus", s(status, "attandanceName"));
                o.addProperty("salaryDay", s(status, "salaryDay"));
                o.addProperty("actualDay", s(status, status.has("actualDay") ? "actualDay" : "salaryDay"));
                o.addProperty("paidDay", s(status, status.has("paidDay") ? "paidDay" : "salaryDay"));
                days.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", days);
            out.add("objStatusCountLst", counts(st, statuses));
            out.addProperty("totalSalaryDays", num(salaryDays(statuses)));
            return out;
        };
        api.post(MAIN, "Distribution/getAttendance", month);
        api.post(MAIN, "Attandance/getAppMonthlyAttendanceDetails", month);

        api.post(MAIN, "Attandance/getDaySummary", c -> {
            Store.Session s = c.session();
            String erp = s(employee(st, s, c.str("erpID")), "empPartyACTBSr");
            String day = day(c.str("lDt"));
            List<JsonObject> p = punches(st, erp, day), logs = logs(st, erp, day);
            LinkedHashSet<String> devices = new LinkedHashSet<>();
            for (JsonObject l : logs) if (!s(l, "deviceId").isEmpty()) devices.add(s(l, "deviceId"));
            JsonObject out = new JsonObject();
            out.addProperty("punchInTime", time(first(p, "in")));
            out.addProperty("punchOutTime", time(last(p, "out")));
            out.addProperty("totalDutyTime", duty(p, day));
            out.addProperty("distance", String.format(Locale.ENGLISH, "%.2f", km(logs)));
            out.addProperty("totalLogs", String.valueOf(logs.size()));
            out.addProperty("totalDeviceUsed", String.valueOf(devices.size()));
            out.addProperty("attendanceStatus", s(status(st, erp, day), "attandanceName"));
            out.addProperty("totalOrders", "0");
            out.addProperty("ordersAmt", "0");
            return out;
        });

        api.post(MAIN, "Attandance/getLocationLogs", c -> {
            Store.Session s = c.session();
            String erp = s(employee(st, s, c.str("empErpID")), "empPartyACTBSr");
            List<JsonObject> logs = logs(st, erp, day(c.str("lDt")));
            Map<String, Integer> byType = new LinkedHashMap<>();
            for (JsonObject l : logs) byType.merge(s(l, "logTypeValue"), 1, Integer::sum);
            JsonArray graph = new JsonArray();
            for (Map.Entry<String, Integer> e : byType.entrySet()) {
                JsonObject g = new JsonObject();
                g.addProperty("rowNumber", String.valueOf(graph.size() + 1));
                g.addProperty("type", String.valueOf(graph.size() + 1));
                g.addProperty("typeValue", e.getKey());
                g.addProperty("count", String.valueOf(e.getValue()));
                g.addProperty("amount", "0");
                graph.add(g);
            }
            JsonArray all = new JsonArray();
            for (JsonObject l : logs) all.add(l);
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(all, c.str("index"), c.str("pgSize")));
            out.add("objLogTypeGraph", graph);
            out.addProperty("totalRecords", String.valueOf(all.size()));
            return out;
        });

        api.post(MAIN, "Attandance/getAppTeamDailyAttendanceRevised", c -> {
            Store.Session s = c.session();
            String day = day(c.str("date"));
            String wanted = c.str("attStatus", "status");
            JsonObject wantedName = wanted.isEmpty() || wanted.equals("0") ? null : st.find("dayStatuses", "erpID", wanted);
            List<JsonObject> statuses = new ArrayList<>();
            JsonArray list = new JsonArray();
            for (JsonObject u : team(st, s, c)) {
                String erp = s(u, "empPartyACTBSr");
                JsonObject status = status(st, erp, day);
                statuses.add(status);
                if (wantedName != null && !s(status, "attandanceName").equals(s(wantedName, "attandanceName"))) continue;
                List<JsonObject> p = punches(st, erp, day);
                JsonObject o = new JsonObject();
                o.addProperty("employeeErpID", erp);
                o.addProperty("employeeName", s(u, "userName"));
                o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                o.addProperty("mobile", s(u, "mobile"));
                o.addProperty("mobileCountryCode", s(u, "countryCode"));
                o.addProperty("profileImg", s(u, "profilePic"));
                o.addProperty("attendanceDateStr", day);
                o.addProperty("checkinTime", time(first(p, "in")));
                o.addProperty("checkoutTime", time(last(p, "out")));
                o.addProperty("status", s(status, "attandanceName"));
                o.addProperty("salaryDay", s(status, "salaryDay"));
                o.addProperty("isAdmin", b(u, "isAdmin"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("currentIndex"), c.str("recordPerPage")));
            out.add("objStatusCountLst", counts(st, statuses));
            out.addProperty("attendanceDate", day);
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        api.post(MAIN, "Attandance/getAppMonthlyAttendanceRevised", c -> {
            Store.Session s = c.session();
            Date from = Store.parseDate("01-" + c.str("payrollMonth") + "-" + c.str("payrollYear"));
            if (from == null) throw new StandIn.Fail("Please choose a month");
            JsonArray list = new JsonArray();
            for (JsonObject u : team(st, s, c)) {
                List<JsonObject> statuses = new ArrayList<>();
                for (Date d : monthDays(from)) statuses.add(status(st, s(u, "empPartyACTBSr"), fmt(Store.DATE, d)));
                JsonObject o = new JsonObject();
                o.addProperty("rowNumber", String.valueOf(list.size() + 1));
                o.addProperty("erpID", s(u, "empPartyACTBSr"));
                o.addProperty("empName", s(u, "userName"));
                o.addProperty("empDesignation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                o.addProperty("empMobile", s(u, "mobile"));
                o.addProperty("empCountryCode", s(u, "countryCode"));
                o.addProperty("salaryDay", num(salaryDays(statuses)));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objMonthlyLst", CommonApi.page(list, c.str("currentIndex"), c.str("recordPerPage")));
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        // Each visible employee's latest position on the day (their last log), with the day's punches and km.
        api.post(MAIN, "Attandance/getFieldForceTracker", c -> {
            Store.Session s = c.session();
            String day = day(c.str("date"));
            JsonArray list = new JsonArray();
            for (JsonObject u : CommonApi.team(st, s, c.str("accessRight"))) {
                String erp = s(u, "empPartyACTBSr");
                List<JsonObject> logs = logs(st, erp, day), p = punches(st, erp, day);
                JsonObject lastLog = logs.isEmpty() ? null : logs.get(logs.size() - 1);
                JsonObject o = new JsonObject();
                o.addProperty("empErpID", erp);
                o.addProperty("empName", s(u, "userName"));
                o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                o.addProperty("mobile", s(u, "mobile"));
                o.addProperty("countryCode", s(u, "countryCode"));
                o.addProperty("lattitude", s(lastLog, "lati"));
                o.addProperty("longitude", s(lastLog, "longti"));
                o.addProperty("gpsAddress", s(lastLog, "gpsAddress"));
                o.addProperty("logType", s(lastLog, "logTypeValue"));
                o.addProperty("lastSeen", time(lastLog == null ? "" : s(lastLog, "cDt")));
                o.addProperty("kms", String.format(Locale.ENGLISH, "%.2f", km(logs)));
                o.addProperty("checkIn", time(first(p, "in")));
                o.addProperty("checkOut", time(last(p, "out")));
                o.addProperty("attendanceStatus", s(status(st, erp, day), "attandanceName"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // The answers of a survey form filled on a visit (its log is a "Survey Form" log).
        api.post(MAIN, "SupportCRM/getFormTemplateResponseDetails", c -> {
            Store.Session s = c.session();
            String id = c.str("id");
            JsonObject form = st.first("formResponses", r -> s(r, "sr").equals(id) && s(r, "parentID").equals(s.parentID));
            if (form == null) throw new StandIn.Fail("Report not found");
            JsonObject rep = new JsonObject();
            JsonElement ques = form.get("objQues");
            rep.add("objQues", ques == null ? new JsonArray() : ques.deepCopy());
            JsonObject out = new JsonObject();
            out.add("objRep", rep);
            return out;
        });

        // The filter's masters: attendance statuses, designations ("1") and departments ("2").
        api.post(MAIN, "Autofill/autoFillAttendanceName", c -> {
            c.session();
            String q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject r : st.where("dayStatuses", r -> s(r, "attandanceName").toLowerCase().contains(q)))
                list.add(HomeApi.pick(r, new String[]{"erpID", "attandanceName"}));
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        api.post(MAIN, "Autofill/autoFillGroups", c -> {
            Store.Session s = c.session();
            String q = c.str("searchTxt").trim().toLowerCase();
            boolean designations = c.str("groupTypeStr").equals("1");
            JsonArray list = new JsonArray();
            for (JsonObject r : st.table(designations ? "designations" : "departments")) {
                String name = s(r, designations ? "designation" : "groupName");
                if (!designations && !s(r, "parentID").equals(s.parentID) || !name.toLowerCase().contains(q)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("sr", s(r, designations ? "designationSr" : "sr"));
                o.addProperty("groupName", name);
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });
    }

    /** An employee of the caller's company. */
    static JsonObject employee(Store st, Store.Session s, String erp) {
        String id = erp.trim();
        JsonObject u = st.first("users", r -> s(r, "empPartyACTBSr").equals(id) && s(r, "parentID").equals(s.parentID));
        if (u == null) throw new StandIn.Fail("Employee not found");
        return u;
    }

    /** The team a report lists: the access right's scope, narrowed by the filter (name, reporting line, designation, department). */
    static List<JsonObject> team(Store st, Store.Session s, Call c) {
        String name = c.str("employeeName").trim().toLowerCase(), boss = zero(c.str("reportsTo")), direct = zero(c.str("reportsToImmediate"));
        String designation = zero(c.str("designations")), department = zero(c.str("department"));
        JsonObject dept = department.isEmpty() ? null : st.find("departments", "sr", department);
        List<JsonObject> scope = CommonApi.team(st, s, c.str("accessRights")), below = new ArrayList<>();
        if (!boss.isEmpty()) {
            List<String> chain = new ArrayList<>();
            chain.add(boss);
            for (int i = 0; i < chain.size(); i++) {
                String b = chain.get(i);
                for (JsonObject u : st.table("users")) if (s(u, "reportsTo").equals(b) && !chain.contains(s(u, "empPartyACTBSr"))) chain.add(s(u, "empPartyACTBSr"));
            }
            chain.remove(0);
            for (JsonObject u : scope) if (chain.contains(s(u, "empPartyACTBSr"))) below.add(u);
            scope = below;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : scope) {
            if (!name.isEmpty() && !s(u, "userName").toLowerCase().contains(name)) continue;
            if (!direct.isEmpty() && !s(u, "reportsTo").equals(direct)) continue;
            if (!designation.isEmpty() && !s(u, "designationSr").equals(designation)) continue;
            if (!department.isEmpty() && !s(u, "empGroupName").equalsIgnoreCase(s(dept, "groupName"))) continue;
            out.add(u);
        }
        return out;
    }

    private static String zero(String v) {
        return v.trim().equals("0") ? "" : v.trim();
    }

    /** The days of [from]'s month up to today. */
    static List<Date> monthDays(Date from) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(from);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        int m = cal.get(Calendar.MONTH);
        List<Date> out = new ArrayList<>();
        Date now = new Date();
        while (cal.get(Calendar.MONTH) == m && !cal.getTime().after(now)) {
            out.add(cal.getTime());
            cal.add(Calendar.DAY_OF_MONTH, 1);
        }
        return out;
    }

    static String day(String text) {
        Date d = Store.parseDate(text);
        if (d == null) throw new StandIn.Fail("Please send a date");
        return fmt(Store.DATE, d);
    }

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(d);
    }

    /** An employee's punches on a day (dd-MMM-yyyy), oldest first. */
    static List<JsonObject> punches(Store st, String erp, String day) {
        List<JsonObject> p = st.where("punches", r -> s(r, "erpID").equals(erp) && s(r, "punchDt").startsWith(day));
        p.sort((a, b) -> s(a, "punchDt").compareTo(s(b, "punchDt")));
        return p;
    }

    static String first(List<JsonObject> p, String type) {
        for (JsonObject r : p) if (s(r, "punchType").equals(type)) return s(r, "punchDt");
        return "";
    }

    static String last(List<JsonObject> p, String type) {
        String at = "";
        for (JsonObject r : p) if (s(r, "punchType").equals(type)) at = s(r, "punchDt");
        return at;
    }

    /** "09:30 AM" of a stored time; "" when there is none. */
    static String time(String dateTime) {
        Date d = Store.parseDate(dateTime);
        return dateTime.isEmpty() || d == null ? "" : fmt("hh:mm a", d);
    }

    /** The day's status: the one an admin set, else the row of the dayStatuses master. */
    static JsonObject status(Store st, String erp, String day) {
        JsonObject u = st.find("users", "empPartyACTBSr", erp);
        JsonObject set = u == null ? null : AttendanceApi.adminStatus(st, u, day);
        if (set != null) return set;
        List<JsonObject> p = punches(st, erp, day);
        String name;
        if (!first(p, "in").isEmpty()) {
            boolean out = s(p.get(p.size() - 1), "punchType").equals("out");
            name = out || day.equals(Store.today()) ? "Present" : "Missing";
        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTime(Store.parseDate(day));
            name = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? "Weekly Off" : "Absent";
        }
        JsonObject row = st.find("dayStatuses", "attandanceName", name);
        if (row != null) return row;
        row = new JsonObject();
        row.addProperty("attandanceName", name);
        row.addProperty("attandanceGroupName", name);
        row.addProperty("salaryDay", "0");
        return row;
    }

    /** Days and salary days per status group, in the master's order. */
    static JsonArray counts(Store st, List<JsonObject> statuses) {
        Map<String, double[]> groups = new LinkedHashMap<>();
        for (JsonObject r : st.table("dayStatuses")) groups.putIfAbsent(s(r, "attandanceGroupName"), new double[2]);
        for (JsonObject r : statuses) {
            double[] g = groups.computeIfAbsent(s(r, "attandanceGroupName"), k -> new double[2]);
            g[0]++;
            g[1] += salaryDay(r);
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, double[]> e : groups.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("attandanceGroupName", e.getKey());
            o.addProperty("count", num(e.getValue()[0]));
            o.addProperty("salaryDays", num(e.getValue()[1]));
            out.add(o);
        }
        return out;
    }

    static double salaryDays(List<JsonObject> statuses) {
        double sum = 0;
        for (JsonObject r : statuses) sum += salaryDay(r);
        return sum;
    }

    /** A day's salary days as its row shows them: a leave's worked part plus its paid part, any other day its salaryDay. */
    static double salaryDay(JsonObject r) {
        if (!s(r, "attandanceName").contains("Leave") || !r.has("paidDay")) return parse(s(r, "salaryDay"));
        return parse(s(r, "actualDay")) + parse(s(r, "paidDay"));
    }

    static double parse(String v) {
        try { return Double.parseDouble(v.trim()); } catch (NumberFormatException e) { return 0; }
    }

    /** 3 for 3.0, 2.5 for 2.5. */
    static String num(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    /** "HH:mm Hrs" summed over the in-to-out spans; a span still open today runs until now. */
    static String duty(List<JsonObject> p, String day) {
        long ms = 0;
        Date in = null;
        for (JsonObject r : p) {
            Date at = Store.parseDate(s(r, "punchDt"));
            if (s(r, "punchType").equals("in")) { if (in == null) in = at; }
            else if (in != null) { ms += at.getTime() - in.getTime(); in = null; }
        }
        if (in != null && day.equals(Store.today())) ms += System.currentTimeMillis() - in.getTime();
        long min = ms / 60000;
        return String.format(Locale.ENGLISH, "%02d:%02d Hrs", min / 60, min % 60);
    }

    /**
     * The day's logs in the app's shape, oldest first: the punches ("Punch In"/"Punch Out"), the GPS logs posted to
     * insUserLocation ("Travel Log") and the survey forms filled ("Survey Form"). status "2" marks a log rejected for
     * poor accuracy (over 250 m), "1" an accepted one.
     */
    static List<JsonObject> logs(Store st, String erp, String day) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : punches(st, erp, day))
            out.add(log(p, "punchDt", s(p, "punchType").equals("in") ? "Punch In" : "Punch Out"));
        for (JsonObject l : st.where("locationLogs", r -> s(r, "erpID").equals(erp) && s(r, "lDt").startsWith(day)))
            out.add(log(l, "lDt", "Travel Log"));
        for (JsonObject f : st.where("formResponses", r -> s(r, "erpID").equals(erp) && s(r, "cDt").startsWith(day))) {
            JsonObject o = log(f, "cDt", "Survey Form");
            o.addProperty("surveyID", s(f, "sr"));
            o.addProperty("surveyTitle", s(f, "formTitle"));
            out.add(o);
        }
        out.sort((a, b) -> Store.parseDate(s(a, "cDt")).compareTo(Store.parseDate(s(b, "cDt"))));
        return out;
    }

    private static JsonObject log(JsonObject row, String timeKey, String type) {
        JsonObject o = HomeApi.pick(row, new String[]{"lati", "longti", "accuracy", "deviceId", "deviceName", "gpsAddress", "remarks"});
        o.addProperty("cDt", s(row, timeKey));
        o.addProperty("logType", type);
        o.addProperty("logTypeValue", type);
        o.addProperty("status", parse(s(row, "accuracy")) > 250 ? "2" : "1");
        return o;
    }

    /** Kilometres along the accepted logs that hold a position, in time order. */
    static double km(List<JsonObject> logs) {
        double sum = 0, lat0 = 0, lon0 = 0;
        boolean have = false;
        for (JsonObject l : logs) {
            if (s(l, "status").equals("2") || s(l, "lati").isEmpty() || s(l, "longti").isEmpty()) continue;
            double lat = parse(s(l, "lati")), lon = parse(s(l, "longti"));
            if (have) {
                double dLat = Math.toRadians(lat - lat0), dLon = Math.toRadians(lon - lon0);
                double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat0)) * Math.cos(Math.toRadians(lat)) * Math.pow(Math.sin(dLon / 2), 2);
                sum += 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            }
            lat0 = lat; lon0 = lon; have = true;
        }
        return sum;
    }
}
