// Stand-in of the app's backend, for local runs and tests (not the real server): expense claims. A claim is a row
// of the "claims" table {_id, claimNo, claimType "TA"|"DA", erpID, parentID, claimDate "dd-MMM-yyyy", status "0"
// claimed | "1" approved | "2" cancelled, amounts, punch times and images (TA), objExpenseLst and objImgLst (DA)};
// each change adds a "claimTimeline" row. A TA day comes from the "punches" table (AttendanceApi) and the km
// travelled from the "locationLogs" rows of that day; the rate per km ("taRates") and the DA expense heads
// ("expenseHeads") are per company (seed/expenses.json). List filters: status "0"/"" all, "1" claimed, "2" approved,
// "3" cancelled; the team list holds the claims of the people the access right sent lets the caller see (as CommonApi's
// team) and of the synced team members it sends (objTeamLst) who report to the caller; never the caller's own.
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ExpensesApi {
    private ExpensesApi() { }

    private static final String[] STATUS_TXT = {"Claimed", "Approved", "Cancelled"};

    static void register(StandIn api) {
        Store st = api.store;

        api.post(MAIN, "Attandance/getPunchInOutImage", c -> {
            Store.Session s = c.session();
            String day = day(c.str("claimDt"));
            List<JsonObject> punches = punches(st, s.erpID, day);
            JsonObject in = first(punches, "in"), out = last(punches, "out");
            JsonObject claimed = claimOf(st, s.erpID, day, "TA");
            String rate = rate(st, s.parentID), km = num(distance(st, s.erpID, day));
            JsonObject r = new JsonObject();
            r.addProperty("isClaimInvalid", in == null || claimed != null ? "1" : "0");
            r.addProperty("punchInTime", claimed != null ? s(claimed, "punchInTime") : time(in));
            r.addProperty("punchInImg", in == null ? "" : s(in, "imgUrl"));
            r.addProperty("punchOutTime", claimed != null ? s(claimed, "punchOutTime") : time(out));
            r.addProperty("punchOutImg", out == null ? "" : s(out, "imgUrl"));
            r.addProperty("distanceTravelled", km);
            r.addProperty("claimRate", rate);
            r.addProperty("claimAmt", num(dec(rate).multiply(dec(km))));
            return r;
        });

        api.post(MAIN, "Attandance/addUpdateClaimedAmt", c -> {
            Store.Session s = c.session();
            JsonObject claim = editable(st, s, c.str("_id"));
            if (claim == null) {
                String day = day(c.str("claimDate"));
                List<JsonObject> punches = punches(st, s.erpID, day);
                if (first(punches, "in") == null) throw new StandIn.Fail("You were not on duty on " + day);
                if (last(punches, "out") == null) throw new StandIn.Fail("You have not punched out on " + day);
                if (claimOf(st, s.erpID, day, "TA") != null) throw new StandIn.Fail("You have already claimed TA on " + day);
                claim = newClaim(st, s, "TA", day);
                claim.addProperty("punchInTime", time(first(punches, "in")));
                claim.addProperty("punchInImage", s(first(punches, "in"), "imgUrl"));
                claim.addProperty("punchOutTime", time(last(punches, "out")));
                claim.addProperty("punchOutImage", s(last(punches, "out"), "imgUrl"));
                claim.addProperty("distanceTravelled", num(distance(st, s.erpID, day)));
                claim.addProperty("claimRate", rate(st, s.parentID));
            }
            BigDecimal km = dec(c.str("distanceClaimed"));
            if (km.signum() <= 0) throw new StandIn.Fail("Please enter the distance claimed");
            claim.addProperty("distanceClaimed", num(km));
            claim.addProperty("claimAmount", num(dec(s(claim, "claimRate")).multiply(km)));
            claim.addProperty("remarks", c.str("remarks"));
            return save(st, s, claim, "TA");
        });

        api.post(MAIN, "Attandance/getDAExpenseName", c -> {
            Store.Session s = c.session();
            String day = day(c.str("claimDt"));
            JsonObject in = first(punches(st, s.erpID, day), "in");
            JsonObject claimed = claimOf(st, s.erpID, day, "DA");
            JsonArray heads = new JsonArray();
            for (JsonObject h : st.where("expenseHeads", h -> s(h, "parentID").equals(s.parentID))) {
                JsonObject o = new JsonObject();
                o.addProperty("expenseSr", s(h, "expenseSr"));
                o.addProperty("expenseName", s(h, "expenseName"));
                o.addProperty("expenseAmt", "");
                heads.add(o);
            }
            JsonObject r = new JsonObject();
            r.addProperty("attendanceStatus", in == null ? "Absent" : "Present");
            r.addProperty("isClaimInvalid", in == null || claimed != null ? "1" : "0");
            r.addProperty("punchInTime", claimed != null ? s(claimed, "createDate") : time(in));
            r.add("objExpenseLst", heads);
            return r;
        });

        api.post(MAIN, "Attandance/addUpdateDA", c -> {
            Store.Session s = c.session();
            JsonObject claim = editable(st, s, c.str("_id"));
            if (claim == null) {
                String day = day(c.str("claimDate"));
                if (first(punches(st, s.erpID, day), "in") == null) throw new StandIn.Fail("You were not on duty on " + day);
                if (claimOf(st, s.erpID, day, "DA") != null) throw new StandIn.Fail("You have already claimed DA on " + day);
                claim = newClaim(st, s, "DA", day);
            }
            JsonArray lines = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : array(c.element("objExpenseLst"))) {
                JsonObject line = e.getAsJsonObject();
                BigDecimal amt = dec(s(line, "expenseAmt"));
                if (amt.signum() <= 0) continue;
                JsonObject o = new JsonObject();
                o.addProperty("expenseSr", s(line, "expenseSr"));
                o.addProperty("expenseName", s(line, "expenseName"));
                o.addProperty("expenseAmt", num(amt));
                lines.add(o);
                total = total.add(amt);
            }
            if (total.signum() <= 0) throw new StandIn.Fail("Please enter the expense amounts");
            JsonArray images = new JsonArray();
            for (JsonElement e : array(c.element("objImgLst"))) {
                JsonObject o = new JsonObject();
                o.addProperty("imgUrl", e.isJsonObject() ? s(e.getAsJsonObject(), "imgUrl") : e.getAsString());
                images.add(o);
            }
            claim.add("objExpenseLst", lines);
            claim.add("objImgLst", images);
            claim.addProperty("claimAmount", num(total));
            claim.addProperty("remarks", c.str("remarks"));
            return save(st, s, claim, "DA");
        });

        api.post(MAIN, "Attandance/getClaimedAmountLst", c -> {
            Store.Session s = c.session();
            List<String> mine = new ArrayList<>();
            mine.add(s.erpID);
            return list(st, c, mine, c.str("status"));
        });

        api.post(MAIN, "Attandance/getTeamClaimedAmountLst", c -> {
            Store.Session s = c.session();
            List<String> team = new ArrayList<>();
            for (JsonObject u : CommonApi.team(st, s, c.str("accessRight"))) team.add(s(u, "empPartyACTBSr"));
            // the team the app synced (objTeamLst) counts too, as far as those people report to the caller
            List<String> below = new ArrayList<>();
            for (JsonObject u : CommonApi.team(st, s, "2")) below.add(s(u, "empPartyACTBSr"));
            for (JsonElement id : array(c.element("objTeamLst"))) if (below.contains(id.getAsString()) && !team.contains(id.getAsString())) team.add(id.getAsString());
            team.remove(s.erpID);
            return list(st, c, team, c.str("status"));
        });

        api.post(MAIN, "Attandance/getClaimedTimeline", c -> {
            Store.Session s = c.session();
            JsonObject claim = st.find("claims", "_id", c.str("_id"));
            if (claim == null || !s(claim, "parentID").equals(s.parentID)) throw new StandIn.Fail("No such claim");
            JsonArray rows = new JsonArray();
            List<JsonObject> all = st.where("claimTimeline", t -> s(t, "claimID").equals(s(claim, "_id")));
            for (int i = all.size() - 1; i >= 0; i--) rows.add(all.get(i).deepCopy());
            JsonObject r = new JsonObject();
            r.add("objLst", CommonApi.page(rows, c.str("index"), c.str("pgSize")));
            return r;
        });

        api.post(MAIN, "Attandance/updateBulkStatusClaimedAmt", c -> {
            Store.Session s = c.session();
            String status = c.str("status").trim();
            if (!status.equals("1") && !status.equals("2")) throw new StandIn.Fail("Please choose approve or cancel");
            List<String> team = new ArrayList<>();
            for (JsonObject u : CommonApi.team(st, s, b(s.account, "isAdmin") ? "1" : "2")) team.add(s(u, "empPartyACTBSr"));
            team.remove(s.erpID);
            List<JsonObject> claims = new ArrayList<>();
            for (String id : c.str("srs").split(",")) {
                JsonObject claim = st.find("claims", "_id", id.trim());
                if (claim == null || !team.contains(s(claim, "erpID"))) throw new StandIn.Fail("Claim " + id.trim() + " is not in your team");
                if (!s(claim, "status").equals("0")) throw new StandIn.Fail("Claim #" + s(claim, "claimNo") + " is already " + s(claim, "statusTxt").toLowerCase());
                claims.add(claim);
            }
            for (JsonObject claim : claims) {
                claim.addProperty("status", status);
                claim.addProperty("statusTxt", STATUS_TXT[Integer.parseInt(status)]);
                timeline(st, s, claim, "Claim " + STATUS_TXT[Integer.parseInt(status)].toLowerCase(), c.str("remarks"));
            }
            return "Status changed for " + claims.size() + " claim" + (claims.size() == 1 ? "" : "s");
        });
    }

    /** The claims of [erps] in the request's date range and status, newest first (paged), with the sums per status. */
    private static JsonObject list(Store st, Call c, List<String> erps, String status) {
        Date from = Store.parseDate(c.str("fromDate")), to = Store.parseDate(c.str("toDate"));
        BigDecimal[] amt = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        int[] count = new int[3];
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject claim : st.table("claims")) {
            Date d = Store.parseDate(s(claim, "claimDate"));
            if (!erps.contains(s(claim, "erpID")) || d == null || (from != null && d.before(from)) || (to != null && d.after(to))) continue;
            int k = Integer.parseInt(s(claim, "status"));
            amt[k] = amt[k].add(dec(s(claim, "claimAmount")));
            count[k]++;
            if (status.isEmpty() || status.equals("0") || status.equals(String.valueOf(k + 1))) rows.add(claim);
        }
        rows.sort((a, b) -> {
            int byDate = Store.parseDate(s(b, "claimDate")).compareTo(Store.parseDate(s(a, "claimDate")));
            return byDate != 0 ? byDate : Integer.compare(Integer.parseInt(s(b, "claimNo")), Integer.parseInt(s(a, "claimNo")));
        });
        JsonArray out = new JsonArray();
        for (JsonObject claim : rows) {
            JsonObject o = claim.deepCopy();
            JsonObject u = st.find("users", "empPartyACTBSr", s(claim, "erpID"));
            o.addProperty("empErpID", s(claim, "erpID"));
            o.addProperty("empName", s(u, "userName"));
            o.addProperty("empMobile", s(u, "mobile"));
            o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
            out.add(o);
        }
        JsonObject r = new JsonObject();
        r.add("objLst", CommonApi.page(out, c.str("index"), c.str("pgSize")));
        r.addProperty("totalRecords", String.valueOf(count[0] + count[1] + count[2]));
        r.addProperty("claimedRecords", String.valueOf(count[0]));
        r.addProperty("approvedRecords", String.valueOf(count[1]));
        r.addProperty("cancelledRecords", String.valueOf(count[2]));
        r.addProperty("claimedAmt", num(amt[0]));
        r.addProperty("approvedAmt", num(amt[1]));
        r.addProperty("cancelledAmt", num(amt[2]));
        r.addProperty("totalAmt", num(amt[0].add(amt[1]).add(amt[2])));
        return r;
    }

    /** The caller's own claim [id] for an edit (null for a new claim); only a claim still waiting can change. */
    private static JsonObject editable(Store st, Store.Session s, String id) {
        if (id.trim().isEmpty()) return null;
        JsonObject claim = st.find("claims", "_id", id.trim());
        if (claim == null || !s(claim, "erpID").equals(s.erpID)) throw new StandIn.Fail("No such claim");
        if (!s(claim, "status").equals("0")) throw new StandIn.Fail("This claim is already " + s(claim, "statusTxt").toLowerCase());
        return claim;
    }

    private static JsonObject newClaim(Store st, Store.Session s, String type, String day) {
        JsonObject claim = new JsonObject();
        claim.addProperty("claimType", type);
        claim.addProperty("erpID", s.erpID);
        claim.addProperty("parentID", s.parentID);
        claim.addProperty("claimDate", day);
        claim.addProperty("status", "0");
        claim.addProperty("statusTxt", STATUS_TXT[0]);
        for (String k : new String[]{"punchInTime", "punchInImage", "punchOutTime", "punchOutImage", "distanceTravelled",
                "distanceClaimed", "claimRate"}) claim.addProperty(k, "");
        claim.add("objExpenseLst", new JsonArray());
        claim.add("objImgLst", new JsonArray());
        return claim;
    }

    /** Stores a new claim (numbered) or keeps the edited one, and writes its timeline row. */
    private static String save(Store st, Store.Session s, JsonObject claim, String type) {
        boolean isNew = !claim.has("_id");
        if (isNew) {
            claim.addProperty("claimNo", st.nextId("claims", "claimNo"));
            claim.addProperty("_id", st.newToken().substring(0, 24));
            claim.addProperty("createDate", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date()));
            st.table("claims").add(claim);
        }
        timeline(st, s, claim, type + (isNew ? " claimed" : " claim edited"), s(claim, "remarks"));
        return "Your " + type + " claim #" + s(claim, "claimNo") + (isNew ? " has been submitted" : " has been updated");
    }

    private static void timeline(Store st, Store.Session s, JsonObject claim, String title, String remarks) {
        JsonObject t = new JsonObject();
        t.addProperty("claimID", s(claim, "_id"));
        t.addProperty("title", title);
        t.addProperty("remarks", remarks);
        t.addProperty("claimAmount", s(claim, "claimAmount"));
        t.addProperty("cByErpID", s.erpID);
        t.addProperty("cByName", s(s.account, "userName"));
        t.addProperty("createDate", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date()));
        t.addProperty("mDate", "");
        st.table("claimTimeline").add(t);
    }

    private static JsonObject claimOf(Store st, String erpID, String day, String type) {
        return st.first("claims", r -> s(r, "erpID").equals(erpID) && s(r, "claimDate").equals(day)
                && s(r, "claimType").equals(type) && !s(r, "status").equals("2"));
    }

    /** That day's punches of [erpID], oldest first. */
    private static List<JsonObject> punches(Store st, String erpID, String day) {
        List<JsonObject> rows = st.where("punches", p -> s(p, "erpID").equals(erpID) && s(p, "punchDt").startsWith(day));
        rows.sort((a, b) -> Store.parseDate(s(a, "punchDt")).compareTo(Store.parseDate(s(b, "punchDt"))));
        return rows;
    }

    private static JsonObject first(List<JsonObject> punches, String type) {
        for (JsonObject p : punches) if (s(p, "punchType").equals(type)) return p;
        return null;
    }

    private static JsonObject last(List<JsonObject> punches, String type) {
        JsonObject found = null;
        for (JsonObject p : punches) if (s(p, "punchType").equals(type)) found = p;
        return found;
    }

    /** Km travelled that day: the sum of the distances (km from the point before) of the location logs. */
    private static BigDecimal distance(Store st, String erpID, String day) {
        BigDecimal km = BigDecimal.ZERO;
        for (JsonObject log : st.where("locationLogs", l -> s(l, "erpID").equals(erpID))) {
            Date d = Store.parseDate(s(log, "lDt"));
            if (d != null && new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(d).equals(day)) km = km.add(dec(s(log, "distance")));
        }
        return km;
    }

    private static String rate(Store st, String parentID) {
        return s(st.find("taRates", "parentID", parentID), "claimRate");
    }

    private static String time(JsonObject punch) {
        Date d = punch == null ? null : Store.parseDate(s(punch, "punchDt"));
        return d == null ? "" : new SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(d);
    }

    /** A date the app sends, as dd-MMM-yyyy; a date it can't read is refused. */
    private static String day(String text) {
        Date d = Store.parseDate(text);
        if (d == null) throw new StandIn.Fail("Please choose a date");
        return new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(d);
    }

    private static JsonArray array(JsonElement e) {
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static BigDecimal dec(String text) {
        try { return new BigDecimal(text.trim()); } catch (RuntimeException e) { return BigDecimal.ZERO; }
    }

    private static String num(BigDecimal n) {
        return n.setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }
}
