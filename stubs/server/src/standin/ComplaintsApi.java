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

        api.post(MAIN, "TallaLia/getserviceRequestStats", c -> {
            Store.Session s = c.session();
            String who = first(c.str("assignToSr"), s.erpID), today = Store.today();
            int[] n = new int[6];
            for (JsonObject r : st.where("serviceRequests", r -> s(r, "parentID").equals(s.parentID) && s(r, "assignTo").equals(who))) {
                switch (s(r, "status")) {
                    case "2": n[3]++; break;
                    case "3": n[4]++; break;
                    case "4": n[5]++; break;
                    default:
                        int when = Store.parseDate(scheduled(r)).compareTo(Store.parseDate(today));
                        n[when == 0 ? 0 : when > 0 ? 1 : 2]++;
                }
            }
            JsonObject out = new JsonObject();
            String[] keys = {"todayCount", "upcomingCount", "pastCount", "closedCount", "cancelledCount", "closedWithFeedbackCount"};
            for (int i = 0; i < keys.length; i++) out.addProperty(keys[i], String.valueOf(n[i]));
            return out;
        });

        // Status "10": the open requests (new or accepted) scheduled from scheduleFromDate to scheduleToDate (either end
        // may be open); "2", "3", "4": the closed, cancelled and closed-with-feedback ones. erpIDTxt is the assignee.
        api.post(MAIN, "TallaLia/getserviceRequestLstEMP", c -> {
            Store.Session s = c.session();
            String status = c.str("status"), who = c.str("erpIDTxt"), search = c.str("searchTxt").trim().toLowerCase();
            Date from = Store.parseDate(c.str("scheduleFromDate")), to = Store.parseDate(c.str("scheduleToDate"));
            List<JsonObject> rows = st.where("serviceRequests", r -> {
                if (!s(r, "parentID").equals(s.parentID)) return false;
                if (!who.isEmpty() && !who.equals("0") && !s(r, "assignTo").equals(who)) return false;
                if (status.equals("10")) {
                    if (!s(r, "status").equals("0") && !s(r, "status").equals("1")) return false;
                    Date at = Store.parseDate(scheduled(r));
                    if (from != null && at.before(from) || to != null && at.after(to)) return false;
                } else if (!s(r, "status").equals(status)) return false;
                if (search.isEmpty()) return true;
                for (String k : new String[]{"requestID", "partyName", "partyMobile", "problem", "itemName", "serialNo"})
                    if (s(r, k).toLowerCase().contains(search)) return true;
                return false;
            });
            rows.sort((a, b) -> {
                int d = Store.parseDate(scheduled(a)).compareTo(Store.parseDate(scheduled(b)));
                return d != 0 ? d : Long.compare(Long.parseLong(s(a, "requestID")), Long.parseLong(s(b, "requestID")));
            });
            JsonArray list = new JsonArray();
            for (JsonObject r : rows) list.add(view(r));
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        api.post(MAIN, "TallaLia/getserviceRequestDetails", c -> view(request(st, c.session(), c.str("requestID"))));

        // "1" accepts a new request; "2" closes an accepted one with the customer's happy code; "3" cancels with a reason.
        api.post(MAIN, "TallaLia/upServiceRequestStatus", c -> {
            Store.Session s = c.session();
            JsonObject r = request(st, s, c.str("requestID"));
            String to = c.str("status"), now = s(r, "status");
            switch (to) {
                case "1":
                    if (!now.equals("0")) throw new StandIn.Fail("Only a new complaint can be accepted");
                    r.addProperty("status", "1");
                    timeline(st, s, r, "Complaint accepted", c.str("remarks"), "", "");
                    return "Complaint accepted";
                case "2":
                    if (!now.equals("1")) throw new StandIn.Fail("Please accept the complaint first");
                    if (!c.str("happyCode").trim().equals(s(r, "happyCode"))) throw new StandIn.Fail("The happy code is not correct");
                    r.addProperty("status", "2");
                    timeline(st, s, r, "Complaint resolved", c.str("remarks"), "", "");
                    return "Complaint resolved";
                case "3":
                    if (!now.equals("0") && !now.equals("1")) throw new StandIn.Fail("This complaint is already " + (now.equals("3") ? "cancelled" : "closed"));
                    if (c.str("reason").trim().isEmpty()) throw new StandIn.Fail("Please Select Reason");
                    r.addProperty("status", "3");
                    timeline(st, s, r, "Complaint cancelled", c.str("remarks"), c.str("reason"), "");
                    return "Complaint cancelled";
                default:
                    throw new StandIn.Fail("Unknown status");
            }
        });

        api.post(MAIN, "TallaLia/sendCompalintOTP", c -> {
            JsonObject r = request(st, c.session(), c.str("requestID"));
            if (!s(r, "status").equals("0") && !s(r, "status").equals("1")) throw new StandIn.Fail("This complaint is not open");
            st.send("happyCode", s(r, "partyCountryCode"), s(r, "partyMobile"), s(r, "happyCode"),
                    "Happy code for your complaint No. " + s(r, "requestID") + ": " + s(r, "happyCode"));
            return "Happy code sent";
        });

        api.post(MAIN, "TallaLia/getComplaintReasonLst", c -> {
            Store.Session s = c.session();
            String type = c.str("type"), search = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject o : st.where("complaintReasons", o -> s(o, "parentID").equals(s.parentID) && s(o, "type").equals(type)
                    && s(o, "reasonName").toLowerCase().contains(search))) {
                JsonObject x = new JsonObject();
                x.addProperty("reasonSr", s(o, "reasonSr"));
                x.addProperty("reasonName", s(o, "reasonName"));
                list.add(x);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // Oldest first, as the chat shows them from the bottom up.
        api.post(MAIN, "TallaLia/getserviceRequestTimeLine", c -> {
            JsonObject r = request(st, c.session(), c.str("requestID"));
            JsonArray list = new JsonArray();
            for (JsonObject t : st.where("requestTimeline", t -> s(t, "requestID").equals(s(r, "requestID")))) {
                JsonObject x = new JsonObject();
                x.addProperty("cByName", s(t, "cByName"));
                x.addProperty("cDt", s(t, "cDt"));
                x.addProperty("timeLineMsg", s(t, "timeLineMsg"));
                JsonObject o = new JsonObject();
                for (String k : new String[]{"cBy", "fileUrl", "reason", "remarks"}) o.addProperty(k, s(t, k));
                x.add("obj", o);
                list.add(x);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        api.post(MAIN, "TallaLia/addServiceRequestComments", c -> {
            Store.Session s = c.session();
            JsonObject r = request(st, s, c.str("requestID"));
            if (c.str("remarks").trim().isEmpty() && c.str("fileUrl").isEmpty()) throw new StandIn.Fail("Please write a message");
            timeline(st, s, r, "", c.str("remarks").trim(), "", c.str("fileUrl"));
            return "Comment added";
        });

        api.post(MAIN, "TallaLia/rescheduleServiceRequest", c -> {
            Store.Session s = c.session();
            JsonObject r = request(st, s, c.str("requestID"));
            if (!s(r, "status").equals("0") && !s(r, "status").equals("1")) throw new StandIn.Fail("This complaint is not open");
            Date at = Store.parseDate(c.str("scheduleFromDate"));
            if (at == null) throw new StandIn.Fail("Please Select Visit Date");
            if (at.before(Store.parseDate(Store.today()))) throw new StandIn.Fail("The visit date can't be in the past");
            if (c.str("visitslot").trim().isEmpty()) throw new StandIn.Fail("Please Select Visit Slot");
            if (c.str("reason").trim().isEmpty()) throw new StandIn.Fail("Please Select Reschedule Reason");
            r.addProperty("pendingDate", day(at));
            r.addProperty("pendingSlot", c.str("visitslot").trim());
            timeline(st, s, r, "Rescheduled to " + day(at) + " " + c.str("visitslot").trim(), c.str("remarks"), c.str("reason"), "");
            return "Complaint rescheduled to " + day(at);
        });

        api.post(MAIN, "TallaLia/transferServiceRequest", c -> {
            Store.Session s = c.session();
            JsonObject r = request(st, s, c.str("requestID"));
            if (!s(r, "status").equals("0") && !s(r, "status").equals("1")) throw new StandIn.Fail("This complaint is not open");
            JsonObject to = employee(st, s, c.str("assignToSr"));
            if (to == null) throw new StandIn.Fail("Please choose an employee");
            r.addProperty("assignTo", s(to, "empPartyACTBSr"));
            r.addProperty("assignToName", s(to, "userName"));
            timeline(st, s, r, "Transferred to " + s(to, "userName"), c.str("remarks"), "", "");
            notifyAssignee(st, r, "Complaint No. " + s(r, "requestID") + " transferred to you" + (c.str("remarks").isEmpty() ? "" : ": " + c.str("remarks")));
            return "Complaint transferred to " + s(to, "userName");
        });

        // The caller's own notifications, newest first (the app sends its erpID as userID); assignDate is ISO time in UTC.
        api.post(MAIN, "TallaLia/getComplaintNotificationLst", c -> {
            Store.Session s = c.session();
            String who = first(c.str("userID"), s.erpID);
            List<JsonObject> rows = st.where("complaintNotifications", n -> s(n, "erpID").equals(who));
            JsonArray list = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject x = new JsonObject();
                for (String k : new String[]{"propblem", "remarks", "assignDate", "requestID"}) x.addProperty(k, s(rows.get(i), k));
                list.add(x);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        api.post(MAIN, "Production/getProductsSerialNo", c -> {
            Store.Session s = c.session();
            String serial = c.str("searchTxt").trim();
            JsonObject p = st.first("productSerials", o -> s(o, "parentID").equals(s.parentID) && s(o, "serialNo").equalsIgnoreCase(serial));
            JsonObject item = p == null ? null : st.find("items", "sr", s(p, "itemSr"));
            if (item == null) throw new StandIn.Fail("No product found with serial no. " + serial);
            JsonObject out = new JsonObject();
            out.addProperty("sr", s(item, "sr"));
            out.addProperty("itemName", s(item, "itemName"));
            out.addProperty("itemGroupName", s(item, "itemGroupName"));
            return out;
        });

        api.post(MAIN, "Distribution/getCategoryItemSkuListOnline", c -> {
            Store.Session s = c.session();
            String search = c.str("serchText", "searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject o : st.where("items", o -> s(o, "parentID").equals(s.parentID)
                    && (s(o, "itemName").toLowerCase().contains(search) || s(o, "itemGroupName").toLowerCase().contains(search)))) {
                JsonObject x = new JsonObject();
                x.addProperty("itemTbSr", s(o, "sr"));
                x.addProperty("itemName", s(o, "itemName"));
                x.addProperty("itemGroupName", s(o, "itemGroupName"));
                x.addProperty("imgUrl", s(o, "imgUrl"));
                list.add(x);
            }
            JsonObject out = new JsonObject();
            out.add("objItemLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // A party's product: new, or (sr given) updated in place; with requestID the complaint takes the new product.
        api.post(MAIN, "Distribution/registerItem", c -> {
            Store.Session s = c.session();
            JsonObject item = st.first("items", o -> s(o, "parentID").equals(s.parentID) && s(o, "sr").equals(c.str("itemTBSr")));
            if (item == null) throw new StandIn.Fail("Please Select Product Name");
            Date bought = Store.parseDate(c.str("purDate"));
            if (bought == null) throw new StandIn.Fail("Please Select Purchase Date");
            if (bought.after(new Date())) throw new StandIn.Fail("The purchase date can't be in the future");
            String serial = c.str("itemSerialNo").trim(), party = c.str("partyAcTBSr");
            if (!serial.isEmpty()) {
                JsonObject known = st.first("productSerials", o -> s(o, "parentID").equals(s.parentID) && s(o, "serialNo").equalsIgnoreCase(serial));
                if (known == null || !s(known, "itemSr").equals(s(item, "sr"))) throw new StandIn.Fail("You have entered wrong serial no. Please try again");
                JsonObject other = st.first("registeredProducts", o -> s(o, "itemSerialNo").equalsIgnoreCase(serial)
                        && !s(o, "sr").equals(c.str("sr")) && !s(o, "partyAcTBSr").equals(party));
                if (other != null) throw new StandIn.Fail("This serial no. is registered to another customer");
            }
            JsonObject p = c.str("sr").isEmpty() ? null : st.first("registeredProducts", o -> s(o, "sr").equals(c.str("sr")) && s(o, "parentID").equals(s.parentID));
            if (p == null) {
                p = new JsonObject();
                p.addProperty("sr", st.nextId("registeredProducts", "sr"));
                p.addProperty("parentID", s.parentID);
                st.table("registeredProducts").add(p);
            }
            p.addProperty("partyAcTBSr", party);
            p.addProperty("addressSr", c.str("addressSr"));
            p.addProperty("itemTBSr", s(item, "sr"));
            p.addProperty("itemName", s(item, "itemName"));
            p.addProperty("itemGroupName", s(item, "itemGroupName"));
            p.addProperty("itemSerialNo", serial);
            p.addProperty("purDate", day(bought));
            p.addProperty("imgUrl", c.str("imgUrl"));
            if (!c.str("requestID").isEmpty()) {
                JsonObject r = request(st, s, c.str("requestID"));
                setProduct(st, r, p);
                timeline(st, s, r, "Product changed to " + s(item, "itemName") + (serial.isEmpty() ? "" : " (" + serial + ")"), "", "", "");
            }
            return "Product registered";
        });
    }

    /** A request of the caller's company; fails when there is none. */
    static JsonObject request(Store st, Store.Session s, String requestID) {
        JsonObject r = st.first("serviceRequests", o -> s(o, "requestID").equals(requestID) && s(o, "parentID").equals(s.parentID));
        if (r == null) throw new StandIn.Fail("Complaint not found");
        return r;
    }

    /** The day a request is due: its rescheduled day, else its visit day. */
    static String scheduled(JsonObject r) {
        return first(s(r, "pendingDate"), s(r, "visitDate"));
    }

    /** A request as the app's list and screens read it. */
    static JsonObject view(JsonObject r) {
        JsonObject x = new JsonObject(), o = new JsonObject(), a = new JsonObject();
        x.addProperty("cDt", s(r, "cDt"));
        x.addProperty("imgUrl", s(r, "imgUrl"));
        x.addProperty("visitDate", stamp(s(r, "visitDate")));
        x.addProperty("pendingDate", stamp(s(r, "pendingDate")));
        x.addProperty("purchaseDate", s(r, "purchaseDate"));
        for (String k : new String[]{"addressSr", "assignToName", "customItemNames", "discription", "itemGroup", "itemName", "itemRegisterSr",
                "itemTBSr", "partyAcTBSr", "partyCountryCode", "partyMobile", "partyName", "pendingSlot", "problem", "requestID",
                "serialNo", "status", "visitSlot"}) o.addProperty(k, s(r, k));
        x.add("obj", o);
        for (String k : new String[]{"addressLabel", "addressStr", "contactCountryCode", "contactMobile", "contactName", "partyAcTBSr"})
            a.addProperty(k, s(r, k));
        x.add("objAddress", a);
        return x;
    }

    /** A working employee of the caller's company, by erpID; null when there is none. */
    static JsonObject employee(Store st, Store.Session s, String erpID) {
        return st.first("users", u -> s(u, "empPartyACTBSr").equals(erpID) && !erpID.isEmpty() && s(u, "parentID").equals(s.parentID) && b(u, "isWorking"));
    }

    static String partyName(Store st, String party) {
        if (party.isEmpty()) return "";
        JsonObject p = st.find("partners", "sr", party);
        return first(s(p, "partyAcName"), s(p, "personName"));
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
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        iso.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        n.addProperty("assignDate", iso.format(new Date()));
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
