// Stand-in of the app's backend, for local runs and tests (not the real server): service requests (complaints).
// A request is a row of "serviceRequests" (flat: requestID, parentID, status, visitDate/visitSlot, pendingDate/pendingSlot,
// the party, address, registered product and assignee); status "0" new, "1" accepted, "2" closed, "3" cancelled,
// "4" closed with feedback. Today / Upcoming / Past are the open ones (0, 1) by their scheduled day (pendingDate when
// rescheduled, else visitDate). Each change adds a row to "requestTimeline"; an assignment adds one to
// "complaintNotifications" for the assignee. The customer's happy code is "sent" (outbox, purpose "happyCode") when the
// request is made and closing needs it. Products: "items" (the catalogue), "productSerials" (serial -> item) and
// "registeredProducts" (a party's products, written by Distribution/registerItem). Reasons: "complaintReasons"
// (type "1" cancel, "2" reschedule).
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class ComplaintsApi {
    private ComplaintsApi() { }

    static void register(StandIn api) {
        Store st = api.store;

        // The wizard's step three: the registered product's fields at the top level, then the visit, problem and assignee.
        api.post(MAIN, "TallaLia/addUpdateServiceRequest", c -> {
            Store.Session s = c.session();
            JsonObject assignee = employee(st, s, c.str("assignTo"));
            if (assignee == null) throw new StandIn.Fail("Please select Assignee name");
            Date visit = Store.parseDate(c.str("visitDate"));
            if (visit == null) throw new StandIn.Fail("Please select the visit date");
            if (visit.before(Store.parseDate(Store.today()))) throw new StandIn.Fail("The visit date can't be in the past");
            if (c.str("visitSlot").trim().isEmpty()) throw new StandIn.Fail("Please select the visit slot");
            String mobile = Store.digits(c.str("mobile"));
            if (mobile.isEmpty()) throw new StandIn.Fail("The customer's mobile number is missing");
            JsonObject product = st.find("registeredProducts", "sr", c.str("sr", "itemRegisterSr"));
            JsonObject address = st.find("addresses", "addressSr", product != null ? s(product, "addressSr") : c.str("addressSr"));
            JsonObject r = new JsonObject();
            r.addProperty("requestID", st.nextId("serviceRequests", "requestID"));
            r.addProperty("parentID", s.parentID);
            r.addProperty("status", "0");
            r.addProperty("cDt", Store.now());
            r.addProperty("cBy", s.erpID);
            r.addProperty("visitDate", day(visit));
            r.addProperty("visitSlot", c.str("visitSlot").trim());
            r.addProperty("pendingDate", "");
            r.addProperty("pendingSlot", "");
            r.addProperty("problem", c.str("problem"));
            r.addProperty("problemSr", c.str("problemSr"));
            r.addProperty("discription", c.str("discription"));
            String party = product != null ? s(product, "partyAcTBSr") : c.str("partyAcTBSr");
            if (party.isEmpty()) party = s(address, "partySr");
            r.addProperty("partyAcTBSr", party);
            String name = partyName(st, party);
            r.addProperty("partyName", name.isEmpty() ? first(s(address, "contactName"), c.str("contactName")) : name);
            r.addProperty("partyMobile", mobile);
            r.addProperty("partyCountryCode", first(c.str("countryCode"), s(address, "contactCountryCode"), "91"));
            r.addProperty("addressSr", address != null ? s(address, "addressSr") : c.str("addressSr"));
            r.addProperty("addressStr", address != null ? s(address, "addressStr") : c.str("addressStr"));
            r.addProperty("addressLabel", s(address, "addressLabel"));
            r.addProperty("contactName", address != null ? s(address, "contactName") : c.str("contactName"));
            r.addProperty("contactMobile", s(address, "contactMobile"));
            r.addProperty("contactCountryCode", s(address, "contactCountryCode"));
            if (product != null) {
                setProduct(st, r, product);
            } else {
                r.addProperty("itemRegisterSr", "");
                r.addProperty("itemTBSr", c.str("itemTBSr"));
                r.addProperty("itemName", c.str("itemName"));
                r.addProperty("itemGroup", first(c.str("itemGroupName"), c.str("groupName")));
                r.addProperty("serialNo", c.str("itemSerialNo"));
                r.addProperty("purchaseDate", stamp(c.str("purDate")));
                r.addProperty("imgUrl", c.str("itemImgUrl"));
            }
            r.addProperty("customItemNames", "");
            r.addProperty("assignTo", s(assignee, "empPartyACTBSr"));
            r.addProperty("assignToName", s(assignee, "userName"));
            r.add("objImgLst", c.element("objImgLst") == null ? new JsonArray() : c.element("objImgLst"));
            r.addProperty("happyCode", st.newCode(4));
            st.table("serviceRequests").add(r);
            timeline(st, s, r, "Complaint registered", "", "", "");
            notifyAssignee(st, r, "New complaint No. " + s(r, "requestID") + ": " + s(r, "discription"));
            st.send("happyCode", s(r, "partyCountryCode"), mobile, s(r, "happyCode"),
                    "Your complaint No. " + s(r, "requestID") + " is registered. Share the happy code " + s(r, "happyCode") + " once it is resolved.");
            return "Your complaint No. " + s(r, "requestID") + " is registered";
        });
    }

    /** A working employee of the caller's company, by erpID; null when there is none. */
    static JsonObject employee(Store st, Store.Session s, String erpID) {
        return st.first("users", u -> s(u, "empPartyACTBSr").equals(erpID) && !erpID.isEmpty() && s(u, "parentID").equals(s.parentID) && b(u, "isWorking"));
    }

    static String partyName(Store st, String party) {
        if (party.isEmpty()) return "";
        JsonObject p = st.first("parties", o -> party.equals(s(o, "partySr")) || party.equals(s(o, "PartyACSr")) || party.equals(s(o, "partyAcTBSr")));
        return first(s(p, "partyName"), s(p, "businessName"), s(p, "contactName"));
    }

    /** The request's product fields from a registered product. */
    static void setProduct(Store st, JsonObject r, JsonObject product) {
        JsonObject item = st.find("items", "sr", s(product, "itemTBSr"));
        r.addProperty("itemRegisterSr", s(product, "sr"));
        r.addProperty("itemTBSr", s(product, "itemTBSr"));
        r.addProperty("itemName", first(s(item, "itemName"), s(product, "itemName")));
        r.addProperty("itemGroup", first(s(item, "itemGroupName"), s(product, "itemGroupName")));
        r.addProperty("serialNo", s(product, "itemSerialNo"));
        r.addProperty("purchaseDate", stamp(s(product, "purDate")));
        r.addProperty("imgUrl", first(s(item, "imgUrl"), s(product, "imgUrl")));
    }

    static void timeline(Store st, Store.Session s, JsonObject r, String message, String remarks, String reason, String fileUrl) {
        JsonObject t = new JsonObject();
        t.addProperty("sr", st.nextId("requestTimeline", "sr"));
        t.addProperty("requestID", s(r, "requestID"));
        t.addProperty("cBy", s.erpID);
        t.addProperty("cByName", s(st.find("users", "empPartyACTBSr", s.erpID), "userName"));
        t.addProperty("cDt", Store.now());
        t.addProperty("timeLineMsg", message);
        t.addProperty("remarks", remarks);
        t.addProperty("reason", reason);
        t.addProperty("fileUrl", fileUrl);
        t.addProperty("status", s(r, "status"));
        st.table("requestTimeline").add(t);
        r.addProperty("mDate", Store.now());
    }

    static void notifyAssignee(Store st, JsonObject r, String remarks) {
        JsonObject n = new JsonObject();
        n.addProperty("sr", st.nextId("complaintNotifications", "sr"));
        n.addProperty("erpID", s(r, "assignTo"));
        n.addProperty("requestID", s(r, "requestID"));
        n.addProperty("propblem", s(r, "problem"));
        n.addProperty("remarks", remarks);
        n.addProperty("assignDate", Store.now());
        st.table("complaintNotifications").add(n);
    }

    static String day(Date d) {
        return new SimpleDateFormat(Store.DATE, Locale.ENGLISH).format(d);
    }

    /** A posted day as the app reads it back ("dd-MMM-yyyy HH:mm:ss"); "" when it is no date. */
    static String stamp(String text) {
        Date d = Store.parseDate(text);
        return d == null ? "" : day(d) + " 00:00:00";
    }

    static String first(String... values) {
        for (String v : values) if (v != null && !v.isEmpty()) return v;
        return "";
    }
}
