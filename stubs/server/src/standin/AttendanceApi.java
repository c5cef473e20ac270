// Stand-in of the app's backend, for local runs and tests (not the real server): attendance at the virtual offices.
// A punch (Distribution/addUpdateAttendanceComment, type "0" = report on duty, "1" = end duty) is a row of the "punches"
// table {erpID, punchDt "dd-MMM-yyyy HH:mm:ss", punchType "in"|"out", ...}, which Distribution/checkAttendance
// (LoginApi) reads back as today's state. Offices are the "virtualOffices" rows {erpID, members, admins, purposes, ...};
// a member's day in an office roster is an admin's override ("attendanceOverrides", Attandance/UpdateAppAttendance) or
// else Present when the member punched in that day, Absent when not. Each office has one comment thread a day
// ("commentThreads", "comments"): members' messages, and the punches and status changes as system comments. GPS logs
// posted to Attandance/insUserLocation are rows of "locationLogs" (the app's fields plus erpID, parentID).
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AttendanceApi {
    private AttendanceApi() { }

    /** The attendance groups, in the order the status counts list them. */
    private static final String[] GROUPS = {"Present", "Absent", "Paid Leave", "Unpaid Leave", "Holiday"};

    static void register(StandIn api) {
        Store st = api.store;
        // Seed offices without an mDate count as changed when the stand-in started (for the delta sync).
        String started = Store.now();

        api.post(MAIN, "Distribution/addUpdateAttendanceComment", c -> {
            Store.Session s = c.session();
            if (!s.isEmployee()) throw new StandIn.Fail("Attendance is marked by employees only");
            String type = c.str("type").trim();
            if (!type.equals("0") && !type.equals("1")) throw new StandIn.Fail("Unknown attendance type");
            Date at = Store.parseDate(c.str("checkInOutDt"));
            if (at == null) throw new StandIn.Fail("Please send the time as dd-MMM-yyyy HH:mm:ss");
            JsonObject office = st.find("virtualOffices", "erpID", c.str("VirtualOfficeTBSr"));
            if (office != null && !strings(office, "members").contains(s.erpID)) throw new StandIn.Fail("You are not a member of this office");
            String when = new SimpleDateFormat(Store.DATE_TIME, Locale.ENGLISH).format(at);
            String day = when.substring(0, Store.DATE.length());
            List<JsonObject> today = punches(st, s.erpID, day);
            boolean onDuty = !today.isEmpty() && s(today.get(today.size() - 1), "punchType").equals("in");
            if (type.equals("0") && onDuty) throw new StandIn.Fail("You are already on duty");
            if (type.equals("1") && !onDuty) throw new StandIn.Fail("You are not on duty");
            JsonObject row = new JsonObject();
            row.addProperty("sr", st.nextId("punches", "sr"));
            row.addProperty("erpID", s.erpID);
            row.addProperty("parentID", s.parentID);
            row.addProperty("punchDt", when);
            row.addProperty("punchType", type.equals("0") ? "in" : "out");
            for (String k : new String[]{"lati", "longti", "accuracy", "deviceId", "deviceName", "appVersion", "appVersionName",
                    "battery", "deviceOS", "distance", "locationID", "purposeSr", "purpose", "gpsAddress", "comment",
                    "VirtualOfficeTBSr", "isCheckInOutImg", "imgUrl"}) row.addProperty(k, c.str(k));
            st.table("punches").add(row);
            if (office != null) {
                JsonObject note = comment(st, thread(st, s(office, "erpID"), day), s, type.equals("0") ? "1" : "2", c.str("comment"), when);
                note.addProperty("purpose", c.str("purpose"));
            }
            return type.equals("0") ? "You are on duty now" : "Your duty has ended";
        });

        // Delta sync of the caller's offices: with no lastSyncDate all of them (isAllDelete: the app drops its copy
        // first), else those changed since, and the deleted ones as objDltLst.
        api.post(MAIN, "Attandance/getVirtualOfficeOffline", c -> {
            Store.Session s = c.session();
            String sinceText = c.str("lastSyncDate").trim();
            Date since = sinceText.isEmpty() ? null : Store.parseDate(sinceText);
            if (!sinceText.isEmpty() && since == null) throw new StandIn.Fail("Please send lastSyncDate as dd-MMM-yyyy HH:mm:ss");
            JsonArray live = new JsonArray(), gone = new JsonArray();
            for (JsonObject o : st.where("virtualOffices", o -> s(o, "parentID").equals(s.parentID) && strings(o, "members").contains(s.erpID))) {
                Date changed = Store.parseDate(s(o, "mDate").isEmpty() ? started : s(o, "mDate"));
                if (since != null && changed != null && !changed.after(since)) continue;
                if (b(o, "isDeleted")) {
                    if (since == null) continue;
                    JsonObject d = new JsonObject();
                    d.addProperty("erpID", s(o, "erpID"));
                    gone.add(d);
                    continue;
                }
                List<JsonObject> people = members(st, o);
                JsonObject row = new JsonObject();
                row.addProperty("rowNumber", String.valueOf(live.size() + 1));
                row.addProperty("erpID", s(o, "erpID"));
                row.addProperty("virtualOfficeName", s(o, "virtualOfficeName"));
                row.addProperty("employeeCount", String.valueOf(people.size()));
                row.addProperty("adminCount", String.valueOf(strings(o, "admins").size()));
                row.addProperty("accountCount", "0");
                row.addProperty("purposeCount", String.valueOf(strings(o, "purposes").size()));
                row.addProperty("strCdt", s(o, "cDt"));
                row.addProperty("isEmployee", "1");
                row.addProperty("isAdmin", strings(o, "admins").contains(s.erpID) ? "1" : "0");
                row.addProperty("isCheckInOutImg", s(o, "isCheckInOutImg"));
                row.addProperty("showAllMember", s(o, "showAllMember"));
                JsonArray purposes = new JsonArray();
                for (String p : strings(o, "purposes")) {
                    JsonObject name = new JsonObject();
                    name.addProperty("name", p);
                    purposes.add(name);
                }
                row.add("objPurposeLst", purposes);
                live.add(row);
            }
            JsonObject out = new JsonObject();
            out.addProperty("isAllDelete", since == null);
            out.addProperty("lastSyncDate", Store.now());
            out.add("objLst", CommonApi.page(live, c.str("index"), c.str("pgSize")));
            out.add("objDltLst", gone);
            return out;
        });

        // The office's employees for the punch screen's offline table: all of them where the office shows all members
        // or the caller is its admin, else the caller alone.
        api.post(MAIN, "Attandance/getVirtualOfficeEmployeeOffline", c -> {
            Store.Session s = c.session();
            JsonObject o = memberOffice(st, s, c.str("virtualOfficeSr"));
            JsonArray list = new JsonArray();
            for (JsonObject u : visible(st, o, s)) {
                JsonObject row = new JsonObject();
                row.addProperty("rowNumber", String.valueOf(list.size() + 1));
                row.addProperty("employeeErpID", s(u, "empPartyACTBSr"));
                row.addProperty("employeeName", s(u, "userName"));
                row.addProperty("employeeAlias", s(u, "loginID"));
                row.addProperty("designationSr", s(u, "designationSr"));
                row.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                row.addProperty("mobile", s(u, "mobile"));
                row.addProperty("mobileCountryCode", s(u, "countryCode"));
                row.addProperty("isAdmin", strings(o, "admins").contains(s(u, "empPartyACTBSr")) ? "1" : "0");
                list.add(row);
            }
            JsonObject out = new JsonObject();
            out.add("objEmpLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // The office's roster for a day: each visible member's status (override, or punched in = Present, else Absent),
        // grouped by status, and the counts per attendance group over the whole roster. objTeamLst, when sent, limits
        // the roster to those employees (the punch screen's offline list).
        api.post(MAIN, "Attandance/getRoomDailyAttendanceRevised", c -> {
            Store.Session s = c.session();
            JsonObject o = memberOffice(st, s, c.str("virtualOfficeSr"));
            Date date = Store.parseDate(c.str("attDate"));
            if (date == null) throw new StandIn.Fail("Please send the date as dd-MMM-yyyy");
            String day = new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(date);
            List<String> only = new ArrayList<>();
            JsonElement team = c.element("objTeamLst");
            if (team != null && team.isJsonArray()) for (JsonElement e : team.getAsJsonArray()) only.add(e.getAsString());
            String search = c.str("searchTxt").trim().toLowerCase();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject u : visible(st, o, s)) {
                if (!only.isEmpty() && !only.contains(s(u, "empPartyACTBSr"))) continue;
                if (!search.isEmpty() && !s(u, "userName").toLowerCase().contains(search)) continue;
                rows.add(rosterRow(st, o, u, day));
            }
            rows.sort((a, b) -> {
                int g = group(s(a, "attendaceGroup")) - group(s(b, "attendaceGroup"));
                return g != 0 ? g : s(a, "employeeName").compareTo(s(b, "employeeName"));
            });
            Map<String, double[]> counts = new LinkedHashMap<>();
            for (String g : GROUPS) counts.put(g, new double[2]);
            JsonArray all = new JsonArray();
            for (JsonObject r : rows) {
                double[] n = counts.computeIfAbsent(s(r, "attendaceGroup"), k -> new double[2]);
                n[0]++;
                n[1] += Double.parseDouble(s(r, "salaryDay"));
                all.add(r);
            }
            JsonArray countList = new JsonArray();
            for (Map.Entry<String, double[]> e : counts.entrySet()) {
                if (e.getValue()[0] == 0) continue;
                JsonObject n = new JsonObject();
                n.addProperty("attandanceGroupName", e.getKey());
                n.addProperty("count", String.valueOf((int) e.getValue()[0]));
                n.addProperty("salaryDays", String.valueOf(e.getValue()[1]));
                countList.add(n);
            }
            JsonObject thread = st.first("commentThreads", t -> s(t, "virtualOfficeSr").equals(s(o, "erpID")) && s(t, "date").equals(day));
            JsonObject out = new JsonObject();
            out.addProperty("attendanceDate", day);
            out.addProperty("commentsCount", String.valueOf(thread == null ? 0 : st.where("comments", m -> s(m, "commentsLogID").equals(s(thread, "commentsLogID"))).size()));
            out.addProperty("dayStart", s(o, "dayStart"));
            out.addProperty("shiftStarts", s(o, "shiftStarts"));
            out.addProperty("shiftEnds", s(o, "shiftEnds"));
            out.addProperty("lateCheckIn", s(o, "lateCheckIn"));
            out.addProperty("earlyCheckOut", s(o, "earlyCheckOut"));
            out.add("objLst", CommonApi.page(all, c.str("index"), c.str("pgSize")));
            out.add("objStatusCountLst", countList);
            out.addProperty("totalRecords", String.valueOf(all.size()));
            return out;
        });

        // The office's comment thread of a day (made on first read), newest first.
        api.post(MAIN, "Attandance/getAppOfficeCommentLst", c -> {
            Store.Session s = c.session();
            JsonObject o = memberOffice(st, s, c.str("VirtualOfficeTBSr"));
            Date date = Store.parseDate(c.str("strCommentDate"));
            if (date == null) throw new StandIn.Fail("Please send the date as dd-MMM-yyyy");
            JsonObject thread = thread(st, s(o, "erpID"), new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(date));
            String search = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            List<JsonObject> notes = st.where("comments", m -> s(m, "commentsLogID").equals(s(thread, "commentsLogID"))
                    && (search.isEmpty() || s(m, "comment").toLowerCase().contains(search)));
            for (int i = notes.size() - 1; i >= 0; i--) list.add(notes.get(i));
            JsonObject out = new JsonObject();
            out.addProperty("commentsLogID", s(thread, "commentsLogID"));
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // A member's message in a thread (the app sends commentType "1" for it; it is listed as a plain message, type "0").
        api.post(MAIN, "Attandance/addAppOfficeComment", c -> {
            Store.Session s = c.session();
            JsonObject thread = st.find("commentThreads", "commentsLogID", c.str("commentsLogID"));
            if (thread == null) throw new StandIn.Fail("This comment thread does not exist");
            memberOffice(st, s, s(thread, "virtualOfficeSr"));
            String text = c.str("comment").trim();
            if (text.isEmpty()) throw new StandIn.Fail("Please write a comment");
            comment(st, thread, s, "0", text, Store.now());
            return "Comment added";
        });

        // The attendance names an admin may set, with their group and salary day.
        api.post(MAIN, "Attandance/getAppAttendanceNameLst", c -> {
            Store.Session s = c.session();
            JsonArray list = new JsonArray();
            for (JsonObject n : st.where("attendanceNames", n -> s(n, "parentID").equals(s.parentID))) list.add(n);
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        // An office admin sets the day's attendance of employees of the office; each change is a system comment.
        api.post(MAIN, "Attandance/UpdateAppAttendance", c -> {
            Store.Session s = c.session();
            JsonObject o = memberOffice(st, s, c.str("virtualOfficeTBSr"));
            if (!strings(o, "admins").contains(s.erpID)) throw new StandIn.Fail("Only the office's admins change attendance");
            Date date = Store.parseDate(c.str("attendanceDateStr"));
            if (date == null) throw new StandIn.Fail("Please send the date as dd-MMM-yyyy");
            String day = new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(date);
            String name = c.str("attandanceName").trim();
            JsonObject kind = st.first("attendanceNames", n -> s(n, "parentID").equals(s.parentID) && s(n, "attandanceName").equals(name));
            if (kind == null) throw new StandIn.Fail("Please select a status");
            List<String> erps = new ArrayList<>();
            for (String e : c.str("employeeErpIDs").split(",")) if (!e.trim().isEmpty()) erps.add(e.trim());
            if (erps.isEmpty()) throw new StandIn.Fail("Please select an employee");
            List<String> staff = strings(o, "members");
            for (String e : erps) if (!staff.contains(e)) throw new StandIn.Fail("Employee " + e + " is not a member of this office");
            JsonObject thread = thread(st, s(o, "erpID"), day);
            for (String e : erps) {
                JsonObject u = st.find("users", "empPartyACTBSr", e);
                String old = s(rosterRow(st, o, u, day), "status");
                st.table("attendanceOverrides").removeIf(r -> s(r, "employeeErpID").equals(e) && s(r, "date").equals(day));
                JsonObject r = new JsonObject();
                r.addProperty("employeeErpID", e);
                r.addProperty("date", day);
                r.addProperty("virtualOfficeTBSr", s(o, "erpID"));
                r.addProperty("attandanceName", name);
                r.addProperty("actualDay", c.str("actualDay"));
                r.addProperty("paidDay", c.str("paidDay"));
                r.addProperty("leaveStatus", c.str("leaveStatus"));
                r.addProperty("comment", c.str("comment"));
                r.addProperty("cBy", s.erpID);
                st.table("attendanceOverrides").add(r);
                JsonObject note = comment(st, thread, s, "3", c.str("comment"), Store.now());
                note.addProperty("oldStatus", old);
                note.addProperty("newStatus", name);
                note.addProperty("partyAcName", s(u, "userName"));
                note.addProperty("partyAcTBSr", e);
            }
            return "Attendance updated";
        });

        // A GPS log of the on-duty tracking.
        api.post(MAIN, "Attandance/insUserLocation", c -> {
            Store.Session s = c.session();
            if (c.str("lati").isEmpty() || c.str("longti").isEmpty()) throw new StandIn.Fail("The location is missing");
            JsonObject row = new JsonObject();
            for (Map.Entry<String, JsonElement> e : c.body.entrySet()) row.add(e.getKey(), e.getValue());
            row.addProperty("erpID", s.erpID);
            row.addProperty("parentID", s.parentID);
            st.table("locationLogs").add(row);
            return "Location saved";
        });
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
        return out;
    }

    /** [erp]'s punches of [day] (dd-MMM-yyyy), oldest first. */
    static List<JsonObject> punches(Store st, String erp, String day) {
        List<JsonObject> out = st.where("punches", p -> s(p, "erpID").equals(erp) && s(p, "punchDt").startsWith(day));
        out.sort((a, b) -> s(a, "punchDt").compareTo(s(b, "punchDt")));
        return out;
    }

    /** The office [sr] of the caller's company, which the caller must be a member of. */
    private static JsonObject memberOffice(Store st, Store.Session s, String sr) {
        JsonObject o = st.first("virtualOffices", v -> s(v, "erpID").equals(sr) && s(v, "parentID").equals(s.parentID) && !b(v, "isDeleted"));
        if (o == null) throw new StandIn.Fail("This office does not exist");
        if (!strings(o, "members").contains(s.erpID)) throw new StandIn.Fail("You are not a member of this office");
        return o;
    }

    /** The office's working members. */
    private static List<JsonObject> members(Store st, JsonObject o) {
        List<JsonObject> out = new ArrayList<>();
        for (String erp : strings(o, "members")) {
            JsonObject u = st.find("users", "empPartyACTBSr", erp);
            if (u != null && b(u, "isWorking")) out.add(u);
        }
        return out;
    }

    /** The members the caller sees: all where the office shows all members or the caller is its admin, else the caller. */
    private static List<JsonObject> visible(Store st, JsonObject o, Store.Session s) {
        boolean all = s(o, "showAllMember").equals("1") || strings(o, "admins").contains(s.erpID);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : members(st, o)) if (all || s(u, "empPartyACTBSr").equals(s.erpID)) out.add(u);
        return out;
    }

    private static int group(String g) {
        for (int i = 0; i < GROUPS.length; i++) if (GROUPS[i].equals(g)) return i;
        return GROUPS.length;
    }

    /**
     * [u]'s day in office [o]: the admin's override if there is one (a leave counts the day's worked part, actualDay, as
     * its salary day; other names their own salary day), else Present (salary day 1) with a punch in that day, else Absent.
     */
    private static JsonObject rosterRow(Store st, JsonObject o, JsonObject u, String day) {
        String erp = s(u, "empPartyACTBSr");
        List<JsonObject> today = punches(st, erp, day);
        JsonObject firstIn = today.stream().filter(p -> s(p, "punchType").equals("in")).findFirst().orElse(null);
        JsonObject last = today.isEmpty() ? null : today.get(today.size() - 1);
        JsonObject set = adminStatus(st, u, day);
        String name, group, salary;
        if (set != null) {
            name = s(set, "attandanceName");
            group = s(set, "attandanceGroupName");
            salary = s(set, "salaryDay");
        } else {
            name = group = firstIn != null ? "Present" : "Absent";
            salary = firstIn != null ? "1.0" : "0.0";
        }
        JsonObject row = new JsonObject();
        row.addProperty("employeeErpID", erp);
        row.addProperty("employeeName", s(u, "userName"));
        row.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
        row.addProperty("mobileCountryCode", s(u, "countryCode"));
        row.addProperty("mobile", s(u, "mobile"));
        row.addProperty("profileImg", s(u, "profilePic"));
        row.addProperty("isAdmin", strings(o, "admins").contains(erp) ? "1" : "0");
        row.addProperty("attendanceDateStr", day);
        row.addProperty("checkinTime", firstIn == null ? "" : s(firstIn, "punchDt").substring(Store.DATE.length() + 1));
        row.addProperty("checkoutTime", last == null || s(last, "punchType").equals("in") ? "" : s(last, "punchDt").substring(Store.DATE.length() + 1));
        row.addProperty("status", name);
        row.addProperty("attandanceName", name);
        row.addProperty("attendaceGroup", group);
        row.addProperty("actualDayCount", firstIn != null ? "1" : "0");
        row.addProperty("salaryDay", salary);
        return row;
    }

    /**
     * The status an admin set for [u] on [day] (a leave counts the day's worked part, actualDay, as its salary day; other
     * names their own salary day; a leave keeps the change's actualDay and paidDay, and one with no mode, as the bulk
     * change sends it, is a full day: worked 0, paid the status's salary day): {attandanceName, attandanceGroupName,
     * salaryDay, actualDay, paidDay}, or null when none was set.
     */
    static JsonObject adminStatus(Store st, JsonObject u, String day) {
        String erp = s(u, "empPartyACTBSr");
        JsonObject override = st.first("attendanceOverrides", r -> s(r, "employeeErpID").equals(erp) && s(r, "date").equals(day));
        JsonObject kind = override == null ? null
                : st.first("attendanceNames", n -> s(n, "parentID").equals(s(u, "parentID")) && s(n, "attandanceName").equals(s(override, "attandanceName")));
        if (kind == null) return null;
        String group = s(kind, "underAttandanceGroupName");
        boolean leave = group.endsWith("Leave");
        boolean full = s(override, "leaveStatus").isEmpty();
        String actual = full ? "0.0" : s(override, "actualDay");
        JsonObject row = new JsonObject();
        row.addProperty("attandanceName", s(kind, "attandanceName"));
        row.addProperty("attandanceGroupName", group);
        row.addProperty("salaryDay", leave ? String.valueOf(Double.parseDouble(actual)) : s(kind, "salaryDay"));
        row.addProperty("actualDay", leave ? actual : s(row, "salaryDay"));
        row.addProperty("paidDay", leave ? (full ? s(kind, "salaryDay") : s(override, "paidDay")) : s(row, "salaryDay"));
        return row;
    }

    /** The comment thread of office [sr] on [day], made when first asked for. */
    private static JsonObject thread(Store st, String sr, String day) {
        JsonObject t = st.first("commentThreads", x -> s(x, "virtualOfficeSr").equals(sr) && s(x, "date").equals(day));
        if (t != null) return t;
        t = new JsonObject();
        t.addProperty("commentsLogID", st.nextId("commentThreads", "commentsLogID"));
        t.addProperty("virtualOfficeSr", sr);
        t.addProperty("date", day);
        st.table("commentThreads").add(t);
        return t;
    }

    /** Adds a comment of [type] (0 message, 1 punch in, 2 punch out, 3 status change) by the caller at [when]. */
    private static JsonObject comment(Store st, JsonObject thread, Store.Session s, String type, String text, String when) {
        JsonObject m = new JsonObject();
        m.addProperty("sr", st.nextId("comments", "sr"));
        m.addProperty("commentsLogID", s(thread, "commentsLogID"));
        m.addProperty("cBy", s.erpID);
        m.addProperty("cByName", s(s.account, "userName"));
        m.addProperty("partyAcTBSr", s.erpID);
        m.addProperty("partyAcName", s(s.account, "userName"));
        m.addProperty("type", type);
        m.addProperty("comment", text);
        m.addProperty("purpose", "");
        m.addProperty("oldStatus", "");
        m.addProperty("newStatus", "");
        m.addProperty("strcDt", when.substring(Store.DATE.length() + 1, Store.DATE.length() + 6));
        m.addProperty("cDt", when);
        st.table("comments").add(m);
        return m;
    }
}
