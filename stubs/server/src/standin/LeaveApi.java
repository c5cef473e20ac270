// Stand-in of the app's backend, for local runs and tests (not the real server): leave. An application of N days
// from fromDt becomes one "leaves" row a day (day "1.00"; a half or short day is one row of "0.50" or "0.25"), each
// with its own _id and application number (erpID), status "1" applied, "2" approved, "3" unapproved. Lists and
// counts filter those rows by date, status and the caller's team; each change adds a "leaveTimeline" row. A paid
// leave type's balance is its "leaveCredits" rows (seeded opening balances) less its approved days; the ledger lists
// both. Holidays are the company's "holidays" rows; a date without a year ("26-Jan") comes back every year.
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Predicate;

final class LeaveApi {
    private LeaveApi() { }

    static final String[] STATUS = {"", "Applied", "Approved", "Unapproved"};

    static void register(StandIn api) {
        Store st = api.store;

        // Leave types of the company, each with the employee's (partyAcTBSr) current balance.
        api.post(MAIN, "Autofill/autoFillAttendanceStatus", c -> {
            Store.Session s = c.session();
            String emp = c.str("partyAcTBSr").isEmpty() || c.str("partyAcTBSr").equals("0") ? s.erpID : c.str("partyAcTBSr");
            String q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject t : st.where("leaveTypes", r -> s(r, "parentID").equals(s.parentID)
                    && s(r, "attandanceName").toLowerCase().contains(q))) {
                JsonObject o = new JsonObject();
                for (String k : new String[]{"erpID", "attandanceName", "aliasName", "underAttandanceGroupName"}) o.addProperty(k, s(t, k));
                o.addProperty("leaveBalance", num(balance(st, emp, s(t, "erpID"), null, null)));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        api.post(MAIN, "Attandance/addUpdateLeaves", c -> {
            Store.Session s = c.session();
            JsonObject type = st.first("leaveTypes", r -> s(r, "erpID").equals(c.str("leaveErpID")) && s(r, "parentID").equals(s.parentID));
            if (type == null) throw new StandIn.Fail("Please select a leave type");
            JsonObject emp = st.first("users", u -> s(u, "empPartyACTBSr").equals(c.str("empErpID")) && s(u, "parentID").equals(s.parentID));
            if (emp == null) throw new StandIn.Fail("Please select an employee");
            Date from = Store.parseDate(c.str("fromDt"));
            if (from == null) throw new StandIn.Fail("Please select the from date");
            BigDecimal days;
            try { days = new BigDecimal(c.str("days").trim()); } catch (NumberFormatException e) { days = BigDecimal.ZERO; }
            if (days.signum() <= 0) throw new StandIn.Fail("Please enter the number of days");
            String remarks = c.str("remarks").trim();
            if (remarks.isEmpty()) throw new StandIn.Fail("Please enter the reason");
            String erpID = c.str("erpID").trim();
            if (!erpID.isEmpty() && !erpID.equals("0")) {
                JsonObject row = leave(st, s, "erpID", erpID);
                if (!s(row, "status").equals("1")) throw new StandIn.Fail("Only an applied leave can be edited");
                fill(row, type, from, days, remarks);
                note(st, s, row, "Leave Edited", remarks, "");
                return "Leave updated";
            }
            Calendar day = Calendar.getInstance();
            day.setTime(from);
            for (BigDecimal left = days; left.signum() > 0; left = left.subtract(BigDecimal.ONE)) {
                JsonObject row = new JsonObject();
                row.addProperty("_id", st.newToken().substring(0, 24));
                row.addProperty("erpID", st.nextId("leaves", "erpID"));
                row.addProperty("parentID", s.parentID);
                row.addProperty("empErpID", s(emp, "empPartyACTBSr"));
                row.addProperty("status", "1");
                fill(row, type, day.getTime(), left.min(BigDecimal.ONE), remarks);
                st.table("leaves").add(row);
                note(st, s, row, "Leave Applied", remarks, "");
                day.add(Calendar.DATE, 1);
            }
            return "Leave applied";
        });

        // Counts by status in the range: the caller's own ("isMyLeave" 1) or the team's the access right shows.
        api.post(MAIN, "Attandance/getLeavesCount_New", c -> {
            Store.Session s = c.session();
            Set<String> emps = c.str("isMyLeave").equals("1") ? Set.of(s.erpID) : team(st, s, c.str("accessRight"), null);
            List<JsonObject> rows = leaves(st, s, emps, c.str("fromDt"), c.str("toDt"), "");
            JsonArray list = new JsonArray();
            for (int i = 1; i < STATUS.length; i++) {
                String status = String.valueOf(i);
                JsonObject o = new JsonObject();
                o.addProperty("name", STATUS[i]);
                o.addProperty("count", String.valueOf(rows.stream().filter(r -> s(r, "status").equals(status)).count()));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        api.post(MAIN, "Attandance/getMyLeavesLst", c -> {
            Store.Session s = c.session();
            return list(st, c, leaves(st, s, Set.of(s.erpID), c.str("fromDt"), c.str("toDt"), c.str("status")));
        });

        api.post(MAIN, "Attandance/getLeavesLst_New", c -> {
            Store.Session s = c.session();
            Set<String> only = null;
            JsonElement ids = c.element("objTeamLst");
            if (ids != null && ids.isJsonArray() && ids.getAsJsonArray().size() > 0) {
                only = new HashSet<>();
                for (JsonElement e : ids.getAsJsonArray()) only.add(e.getAsString());
            }
            return list(st, c, leaves(st, s, team(st, s, c.str("accessRight"), only), c.str("fromDt"), c.str("toDt"), c.str("status")));
        });

        api.post(MAIN, "Attandance/removeLeaves", c -> {
            Store.Session s = c.session();
            for (String id : c.str("srs").split(",")) {
                JsonObject row = leave(st, s, "_id", id.trim());
                if (!s(row, "status").equals("1")) throw new StandIn.Fail("Only an applied leave can be deleted");
                if (!s(row, "empErpID").equals(s.erpID)) throw new StandIn.Fail("You can delete only your own leave");
            }
            for (String id : c.str("srs").split(",")) {
                JsonObject row = leave(st, s, "_id", id.trim());
                st.table("leaves").remove(row);
                st.table("leaveTimeline").removeIf(t -> s(t, "leaveID").equals(s(row, "_id")));
            }
            return "Leave removed";
        });

        api.post(MAIN, "Attandance/updateBulkLeaveStatus", c -> {
            Store.Session s = c.session();
            String status = c.str("status").trim();
            if (!status.equals("2") && !status.equals("3")) throw new StandIn.Fail("Please select a status");
            List<JsonObject> rows = new ArrayList<>();
            for (String id : c.str("srs").split(",")) {
                JsonObject row = leave(st, s, "_id", id.trim());
                if (s(row, "empErpID").equals(s.erpID)) throw new StandIn.Fail("You cannot change the status of your own leave");
                rows.add(row);
            }
            for (JsonObject row : rows) {
                row.addProperty("status", status);
                row.addProperty("statusRemarks", c.str("remarks"));
                note(st, s, row, "Leave " + STATUS[Integer.parseInt(status)], c.str("remarks"), "");
            }
            return "Status changed for " + rows.size() + " leave(s)";
        });

        // A leave's conversation, newest first (the app lays it out from the bottom).
        api.post(MAIN, "Attandance/getLeavesTimeLineLst", c -> {
            Store.Session s = c.session();
            JsonObject row = leave(st, s, "_id", c.str("_id"));
            JsonArray list = new JsonArray();
            List<JsonObject> notes = st.where("leaveTimeline", t -> s(t, "leaveID").equals(s(row, "_id")));
            for (int i = notes.size() - 1; i >= 0; i--) list.add(notes.get(i));
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        api.post(MAIN, "Attandance/addTimeLine", c -> {
            Store.Session s = c.session();
            JsonObject row = leave(st, s, "erpID", c.str("erpID"));
            if (c.str("remarks").trim().isEmpty() && c.str("imgUrl").trim().isEmpty()) throw new StandIn.Fail("Please type a message");
            note(st, s, row, "", c.str("remarks").trim(), c.str("imgUrl").trim());
            return "Comment added";
        });

        // Paid leave types with the employee's balance at toDate.
        api.post(MAIN, "HRM/getPaidLeaveLedgerBalanceLst", c -> {
            Store.Session s = c.session();
            String emp = employee(st, s, c.str("partyAcTBSr"));
            Date to = Store.parseDate(c.str("toDate"));
            JsonArray list = new JsonArray();
            for (JsonObject t : paidTypes(st, s)) {
                JsonObject o = new JsonObject();
                o.addProperty("attandanceStatusTBSr", s(t, "erpID"));
                o.addProperty("attandanceStatusName", s(t, "attandanceName"));
                o.addProperty("aliasName", s(t, "aliasName"));
                o.addProperty("leaveBalance", num(balance(st, emp, s(t, "erpID"), null, to)));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // One leave type's ledger: the opening balance at fromDate, then credits (in) and approved days (out) to toDate.
        api.post(MAIN, "HRM/getPaidLeaveLedgerLst", c -> {
            Store.Session s = c.session();
            String emp = employee(st, s, c.str("partyAcTBSr"));
            String typeID = c.str("attandanceGroupID");
            JsonObject type = st.first("leaveTypes", r -> s(r, "erpID").equals(typeID) && s(r, "parentID").equals(s.parentID));
            if (type == null) throw new StandIn.Fail("Unknown leave type");
            Date from = Store.parseDate(c.str("fromDate")), to = Store.parseDate(c.str("toDate"));
            if (from == null || to == null) throw new StandIn.Fail("Please choose the dates");
            Calendar before = Calendar.getInstance();
            before.setTime(from);
            before.add(Calendar.DATE, -1);
            BigDecimal bal = balance(st, emp, typeID, null, before.getTime()), in = bal, out = BigDecimal.ZERO;
            JsonArray list = new JsonArray();
            list.add(entry("Opening Balance", from, bal, BigDecimal.ZERO, bal));
            List<Object[]> moves = new ArrayList<>();
            for (JsonObject r : st.table("leaveCredits")) {
                Date d = Store.parseDate(s(r, "creditDate"));
                if (s(r, "empErpID").equals(emp) && s(r, "leaveErpID").equals(typeID) && within(d, from, to))
                    moves.add(new Object[]{d, s(r, "remarks"), new BigDecimal(s(r, "days")), BigDecimal.ZERO});
            }
            for (JsonObject r : st.table("leaves")) {
                Date d = Store.parseDate(s(r, "leaveDate"));
                if (s(r, "empErpID").equals(emp) && s(r, "leaveErpID").equals(typeID) && s(r, "status").equals("2") && within(d, from, to))
                    moves.add(new Object[]{d, s(r, "leaveAlias") + " #" + s(r, "erpID"), BigDecimal.ZERO, new BigDecimal(s(r, "day"))});
            }
            moves.sort((a, b) -> ((Date) a[0]).compareTo((Date) b[0]));
            for (Object[] m : moves) {
                in = in.add((BigDecimal) m[2]);
                out = out.add((BigDecimal) m[3]);
                bal = bal.add((BigDecimal) m[2]).subtract((BigDecimal) m[3]);
                list.add(entry((String) m[1], (Date) m[0], (BigDecimal) m[2], (BigDecimal) m[3], bal));
            }
            JsonObject res = new JsonObject();
            res.add("objLst", list);
            res.addProperty("strTotalIn", num(in));
            res.addProperty("strTotalOut", num(out));
            res.addProperty("strTotalBal", num(bal));
            return res;
        });

        api.post(MAIN, "Attandance/getEmpHolidayLst", c -> {
            Store.Session s = c.session();
            Date from = Store.parseDate(c.str("fromDt")), to = Store.parseDate(c.str("toDt"));
            if (from == null || to == null) throw new StandIn.Fail("Please choose the dates");
            List<Object[]> days = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            cal.setTime(from);
            int first = cal.get(Calendar.YEAR);
            cal.setTime(to);
            for (JsonObject h : st.where("holidays", r -> s(r, "parentID").equals(s.parentID))) {
                String date = s(h, "holidayDate");
                boolean yearly = date.length() <= 6;
                for (int y = first; y <= (yearly ? cal.get(Calendar.YEAR) : first); y++) {
                    Date d = Store.parseDate(yearly ? date + "-" + y : date);
                    if (within(d, from, to)) days.add(new Object[]{d, h});
                }
            }
            days.sort((a, b) -> ((Date) a[0]).compareTo((Date) b[0]));
            JsonArray list = new JsonArray();
            for (Object[] d : days) {
                JsonObject o = new JsonObject();
                o.addProperty("holidayDate", fmt(Store.DATE, (Date) d[0]));
                o.addProperty("holidayName", s((JsonObject) d[1], "holidayName"));
                o.addProperty("salaryDay", s((JsonObject) d[1], "salaryDay"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });
    }

    static void fill(JsonObject row, JsonObject type, Date day, BigDecimal days, String remarks) {
        row.addProperty("leaveErpID", s(type, "erpID"));
        row.addProperty("leaveName", s(type, "attandanceName"));
        row.addProperty("leaveAlias", s(type, "aliasName"));
        row.addProperty("day", days.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString());
        row.addProperty("leaveDate", fmt(Store.DATE, day));
        row.addProperty("leaveShortDate", fmt("dd MMM", day));
        row.addProperty("remarks", remarks);
    }

    /** A leave of the caller's company by [key]; fails when there is none. */
    static JsonObject leave(Store st, Store.Session s, String key, String value) {
        JsonObject row = st.first("leaves", r -> s(r, key).equals(value) && s(r, "parentID").equals(s.parentID));
        if (row == null) throw new StandIn.Fail("This leave no longer exists");
        return row;
    }

    static void note(Store st, Store.Session s, JsonObject leave, String title, String remarks, String imgUrl) {
        JsonObject t = new JsonObject();
        t.addProperty("leaveID", s(leave, "_id"));
        t.addProperty("timeLineTitle", title);
        t.addProperty("remarks", remarks);
        t.addProperty("imgUrl", imgUrl);
        t.addProperty("empErpID", s.erpID);
        t.addProperty("cByName", s(s.account, "userName"));
        t.addProperty("cDtStr", Store.now());
        st.table("leaveTimeline").add(t);
    }

    /** The caller's team that [accessRight] shows, without the caller, within [only] when given. */
    static Set<String> team(Store st, Store.Session s, String accessRight, Set<String> only) {
        Set<String> out = new HashSet<>();
        for (JsonObject u : CommonApi.team(st, s, accessRight)) {
            String erp = s(u, "empPartyACTBSr");
            if (!erp.equals(s.erpID) && (only == null || only.contains(erp))) out.add(erp);
        }
        return out;
    }

    /** Rows of [emps] dated fromDt..toDt (either may be empty), of [status] when given, newest first. */
    static List<JsonObject> leaves(Store st, Store.Session s, Set<String> emps, String fromDt, String toDt, String status) {
        Date from = Store.parseDate(fromDt), to = Store.parseDate(toDt);
        Predicate<JsonObject> keep = r -> s(r, "parentID").equals(s.parentID) && emps.contains(s(r, "empErpID"))
                && (status.isEmpty() || s(r, "status").equals(status)) && within(Store.parseDate(s(r, "leaveDate")), from, to);
        List<JsonObject> rows = st.where("leaves", keep);
        rows.sort((a, b) -> Store.parseDate(s(b, "leaveDate")).compareTo(Store.parseDate(s(a, "leaveDate"))));
        return rows;
    }

    static JsonObject list(Store st, Call c, List<JsonObject> rows) {
        JsonArray list = new JsonArray();
        BigDecimal days = BigDecimal.ZERO;
        Set<String> emps = new HashSet<>();
        for (JsonObject r : rows) {
            JsonObject o = r.deepCopy();
            JsonObject u = st.find("users", "empPartyACTBSr", s(r, "empErpID"));
            o.addProperty("employeeName", s(u, "userName"));
            o.addProperty("employeeMobile", s(u, "mobile"));
            o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
            list.add(o);
            days = days.add(new BigDecimal(s(r, "day")));
            emps.add(s(r, "empErpID"));
        }
        JsonObject out = new JsonObject();
        out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
        out.addProperty("totalDays", num(days));
        out.addProperty("totalEmp", String.valueOf(emps.size()));
        out.addProperty("totalRecords", String.valueOf(list.size()));
        return out;
    }

    static List<JsonObject> paidTypes(Store st, Store.Session s) {
        return st.where("leaveTypes", r -> s(r, "parentID").equals(s.parentID) && !s(r, "underAttandanceGroupName").equals("Unpaid Leave"));
    }

    /** The caller, or an employee of the caller's company. */
    static String employee(Store st, Store.Session s, String erp) {
        if (erp.isEmpty()) return s.erpID;
        if (st.first("users", u -> s(u, "empPartyACTBSr").equals(erp) && s(u, "parentID").equals(s.parentID)) == null)
            throw new StandIn.Fail("Unknown employee");
        return erp;
    }

    /** Credits less approved days of one employee's leave type, dated from..to (either null: open). */
    static BigDecimal balance(Store st, String emp, String typeID, Date from, Date to) {
        BigDecimal bal = BigDecimal.ZERO;
        for (JsonObject r : st.table("leaveCredits")) {
            if (s(r, "empErpID").equals(emp) && s(r, "leaveErpID").equals(typeID) && within(Store.parseDate(s(r, "creditDate")), from, to))
                bal = bal.add(new BigDecimal(s(r, "days")));
        }
        for (JsonObject r : st.table("leaves")) {
            if (s(r, "empErpID").equals(emp) && s(r, "leaveErpID").equals(typeID) && s(r, "status").equals("2")
                    && within(Store.parseDate(s(r, "leaveDate")), from, to)) bal = bal.subtract(new BigDecimal(s(r, "day")));
        }
        return bal;
    }

    static JsonObject entry(String name, Date date, BigDecimal in, BigDecimal out, BigDecimal bal) {
        JsonObject o = new JsonObject();
        o.addProperty("erpName", name);
        o.addProperty("aliasName", name);
        o.addProperty("strLeaveDate", fmt(Store.DATE, date));
        o.addProperty("strInBal", num(in));
        o.addProperty("strOutBal", num(out));
        o.addProperty("strBalance", num(bal));
        return o;
    }

    static boolean within(Date d, Date from, Date to) {
        return d != null && (from == null || !d.before(from)) && (to == null || !d.after(to));
    }

    static String num(BigDecimal n) {
        return n.signum() == 0 ? "0" : n.stripTrailingZeros().toPlainString();
    }

    static String fmt(String pattern, Date d) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(d);
    }
}
