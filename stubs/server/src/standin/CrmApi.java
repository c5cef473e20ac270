// Stand-in of the app's backend, for local runs and tests (not the real server): CRM deals. Deals ("deals") belong to
// the caller's company; a caller sees the deals assigned to the caller or to the people who report to the caller.
// dealTBType is 1 open, 2 dropped, 3 won; the company's template stages ("crmStages", the last one of the template is
// "won") rate each deal, lead sources and drop reasons are masters. Every change writes a row to the deal's timeline
// ("dealTimeline"). Reminders ("reminders") are synced by change time: getReminder returns the rows changed since the
// caller's last sync date and the ids deleted since then ("reminderDeletes"). IndiaMART leads ("indiaMartLeads") are
// seeded as the company's imported enquiries; syncing one makes it a deal. The CRM up-line follows a pipeline's own
// reporting chain ("crmPipelineMembers").
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class CrmApi {
    private CrmApi() { }

    /** Change times of reminders: with milliseconds, so that a sync sees what changed right after the one before. */
    static final String SYNC = "dd-MMM-yyyy HH:mm:ss.SSS";
    private static long lastStamp;

    static void register(StandIn api) {
        Store st = api.store;

        api.post(MAIN, "Distribution/getDefaultCRMTemplateStages", c -> {
            Store.Session s = c.session();
            JsonObject out = new JsonObject();
            out.add("objStageLst", rows(stages(st, s)));
            out.add("objDropReasonLst", rows(st.where("dropReasons", r -> s(r, "parentID").equals(s.parentID))));
            return out;
        });

        api.post(MAIN, "crm/getLeadSource", c -> {
            Store.Session s = c.session();
            String search = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = rows(st.where("leadSources", r -> s(r, "parentID").equals(s.parentID)
                    && s(r, "leadSource").toLowerCase().contains(search)));
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        api.post(MAIN, "crm/addDealDetials", c -> {
            Store.Session s = c.session();
            JsonObject stage = st.find("crmStages", "sr", c.str("CRMTemplateStagesTBSr"));
            if (stage == null || !s(stage, "parentID").equals(s.parentID)) throw new StandIn.Fail("Please select any one stages.");
            if (c.str("personName").trim().isEmpty() || Store.digits(c.str("mobile")).isEmpty()) throw new StandIn.Fail("Please enter name and mobile number.");
            JsonObject deal = newDeal(st, s, c.str("personName").trim(), c.str("mobileCountry"), c.str("mobile"), c.str("emailID"), c.str("LeadSourceTBSr"));
            deal.addProperty("dealValue", number(c.str("dealValue")));
            deal.addProperty("dealProbability", c.str("dealProbability"));
            deal.addProperty("expectedClosureStr", c.str("expectedClosure"));
            String assignTo = c.str("assignTo");
            if (!assignTo.isEmpty() && !assignTo.equals("0")) deal.addProperty("assignTo", employee(st, s, assignTo));
            setStage(deal, stage, "");
            st.table("deals").add(deal);
            timeline(st, s, deal, "Deal created. " + c.str("remarks").trim());
            JsonObject out = new JsonObject();
            out.addProperty("txtResult", "Deal #" + s(deal, "sr") + " created");
            return out;
        });

        api.post(MAIN, "crm/getDealListN", c -> {
            Store.Session s = c.session();
            List<JsonObject> deals = visibleDeals(st, s);
            String type = c.str("dealTBType"), search = c.str("searchTxt").trim().toLowerCase(),
                    party = c.str("partySearchTxt").trim().toLowerCase(), rating = c.str("stageRating");
            List<String> sources = list(c.str("LeadSourceTBSrs")), owners = list(c.str("assignTos"));
            int month = toInt(c.str("month")), year = toInt(c.str("year"));
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject d : deals) {
                if (!type.isEmpty() && !type.equals("0") && !s(d, "dealTBType").equals(type)) continue;
                if (!search.isEmpty() && !s(d, "personName").toLowerCase().contains(search) && !s(d, "mobile").contains(search)) continue;
                if (!party.isEmpty() && !s(d, "partyACName").toLowerCase().contains(party)) continue;
                if (!sources.isEmpty() && !sources.contains(s(d, "leadSourceTBSr"))) continue;
                if (!owners.isEmpty() && !owners.contains(s(d, "assignTo"))) continue;
                if (month > 0 && year > 0 && !inMonth(monthDate(d), month, year)) continue;
                if (!between(s(d, "cDtStr"), c.str("createdFromDate"), c.str("createdToDate"))) continue;
                if (!between(s(d, "expectedClosureStr"), c.str("expectedClosure"), c.str("expectedClosureToDt"))) continue;
                matched.add(d);
            }
            // The counts by stage rating (5 down to 0, "NA") are of the deals found before the stage filter.
            JsonArray stgs = new JsonArray();
            for (int r = 5; r >= 0; r--) {
                int count = 0;
                for (JsonObject d : matched) if (rating(d) == r) count++;
                JsonObject o = new JsonObject();
                o.addProperty("stageRating", String.valueOf(r));
                o.addProperty("stageName", r == 0 ? "NA" : r + " Star");
                o.addProperty("dealCount", String.valueOf(count));
                stgs.add(o);
            }
            // The filter sends the picked stage's sr under "stageRating"; -1 or -2 is every stage.
            if (!rating.isEmpty() && !rating.equals("-1") && !rating.equals("-2")) matched.removeIf(d -> !s(d, "crmTemplateStagesTBSr").equals(rating));
            matched.sort((a, b) -> Long.compare(time(s(b, "cDtStr")), time(s(a, "cDtStr"))));
            double value = 0, closing = 0, won = 0;
            JsonArray list = new JsonArray();
            for (JsonObject d : matched) {
                double v = toDouble(s(d, "dealValue"));
                value += v;
                closing += v * toDouble(s(d, "dealProbability")) / 100;
                if (s(d, "dealTBType").equals("3")) won += v;
                list.add(listRow(st, d));
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            out.add("objstgs", stgs);
            out.addProperty("totalRecords", String.valueOf(matched.size()));
            out.addProperty("dealValue", money(value));
            out.addProperty("expectedClosureValue", money(closing));
            out.addProperty("achievedValue", money(won));
            out.addProperty("targetAmt", money(toDouble(s(st.find("users", "empPartyACTBSr", s.erpID), "crmTargetAmt"))));
            return out;
        });

        api.post(MAIN, "crm/getDealDetails", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            JsonObject out = deal.deepCopy();
            out.addProperty("stageRating", rating(deal));
            out.addProperty("assignedToName", ownerName(st, deal));
            Date created = Store.parseDate(s(deal, "cDtStr"));
            long days = created == null ? 0 : (System.currentTimeMillis() - created.getTime()) / 86_400_000L;
            out.addProperty("dealAge", String.valueOf(days));
            out.add("objDropReasonLst", rows(st.where("dropReasons", r -> s(r, "parentID").equals(s.parentID))));
            return out;
        });

        api.post(MAIN, "crm/updateDealValue", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            deal.addProperty("dealValue", number(c.str("dealValue")));
            deal.addProperty("dealProbability", c.str("dealProbability"));
            timeline(st, s, deal, "Deal value " + s(deal, "dealValue") + ", probability " + s(deal, "dealProbability") + " %");
            return "Deal value updated";
        });

        api.post(MAIN, "crm/updateDealStageN", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            JsonObject stage = st.find("crmStages", "sr", c.str("cRMTemplateStagesTBSr"));
            if (stage == null || !s(stage, "parentID").equals(s.parentID)) throw new StandIn.Fail("Please select a stage.");
            deal.addProperty("dealProbability", c.str("dealProbability"));
            if (!c.str("dealValue").isEmpty()) deal.addProperty("dealValue", number(c.str("dealValue")));
            setStage(deal, stage, c.str("wonDate"));
            String remarks = c.str("remarks").trim();
            timeline(st, s, deal, "Stage changed to " + s(stage, "stageName") + (remarks.isEmpty() ? "" : ". " + remarks));
            return "Stage updated";
        });

        api.post(MAIN, "CRM/addDealRemarks", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            if (c.str("remarks").trim().isEmpty()) throw new StandIn.Fail("Please enter remarks");
            timeline(st, s, deal, c.str("remarks").trim());
            return "Remarks added";
        });

        api.post(MAIN, "crm/getDealTimeLine", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            JsonArray list = new JsonArray();
            List<JsonObject> rows = st.where("dealTimeline", r -> s(r, "dealSr").equals(s(deal, "sr")));
            for (int i = rows.size() - 1; i >= 0; i--) list.add(rows.get(i));
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        api.post(MAIN, "crm/dropDeal", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            JsonObject reason = st.find("dropReasons", "dropReasonTBSr", c.str("dropReasonTBSr"));
            if (reason == null) throw new StandIn.Fail("Please select a reason");
            deal.addProperty("dealTBType", "2");
            deal.addProperty("dropDate", c.str("dropDate").isEmpty() ? Store.today() : c.str("dropDate"));
            deal.addProperty("dropReason", s(reason, "dropReason"));
            timeline(st, s, deal, "Deal dropped: " + s(reason, "dropReason") + ". " + c.str("remarks").trim());
            return "Deal dropped";
        });

        api.post(MAIN, "crm/deleteDealDetails", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            st.table("deals").remove(deal);
            st.table("dealTimeline").removeIf(r -> s(r, "dealSr").equals(s(deal, "sr")));
            return "Deal deleted";
        });

        api.post(MAIN, "crm/updateDealExpectedClosure", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            if (Store.parseDate(c.str("expectedClosure")) == null) throw new StandIn.Fail("Please select expected closure date.");
            deal.addProperty("expectedClosureStr", c.str("expectedClosure"));
            JsonObject source = st.find("leadSources", "sr", c.str("LeadSourceTBSr"));
            if (source != null) {
                deal.addProperty("leadSourceTBSr", s(source, "sr"));
                deal.addProperty("leadSource", s(source, "leadSource"));
            }
            timeline(st, s, deal, "Expected closure " + c.str("expectedClosure") + ", lead source " + s(deal, "leadSource"));
            return "Deal updated";
        });

        api.post(MAIN, "crm/updateDealContactPerson", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("sr"));
            if (c.str("personName").trim().isEmpty()) throw new StandIn.Fail("Please enter name.");
            for (String k : new String[]{"personName", "mobile", "mobileCountry", "emailID", "designation"}) deal.addProperty(k, c.str(k).trim());
            timeline(st, s, deal, "Contact person: " + s(deal, "personName") + ", +" + s(deal, "mobileCountry") + " " + s(deal, "mobile"));
            return "Contact updated";
        });

        api.post(MAIN, "crm/addUpdateDealparty", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("enquiryID"));
            if (c.str("partyAcName").trim().isEmpty()) throw new StandIn.Fail("Please enter business name");
            JsonObject party = deal.getAsJsonObject("objParty");
            for (String k : new String[]{"partyAcName", "partyAddress", "partyCity", "partyCitySr", "partyCountry", "partyCountrySr",
                    "partyLandmark", "partyLocation", "partyPinCode", "partyState", "partyStateSr"}) party.addProperty(k, c.str(k).trim());
            if (s(party, "partySr").isEmpty() || s(party, "partySr").equals("0")) party.addProperty("partySr", st.nextId("dealParties", "sr"));
            st.table("dealParties").add(party);
            deal.addProperty("partyACName", s(party, "partyAcName"));
            timeline(st, s, deal, "Address: " + s(party, "partyAcName") + ", " + s(party, "partyCity"));
            return "Address saved";
        });

        api.post(MAIN, "CountryPlanner/getCountry", c -> {
            c.session();
            JsonObject out = new JsonObject();
            out.add("lstCountry", CommonApi.page(rows(st.table("countries")), c.str("index"), c.str("pgSize")));
            return out;
        });

        api.post(MAIN, "CountryPlanner/getState", c -> {
            c.session();
            JsonObject out = new JsonObject();
            out.add("lstState", CommonApi.page(rows(st.where("states", r -> s(r, "countryTBSr").equals(c.str("countryTBSr")))), c.str("index"), c.str("pgSize")));
            return out;
        });

        api.post(MAIN, "CRM/AppTransferDeal", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("enquiryID"));
            String to = employee(st, s, c.str("assignTo"));
            deal.addProperty("assignTo", to);
            timeline(st, s, deal, "Deal transferred to " + ownerName(st, deal) + ". " + c.str("remarks").trim());
            return "Deal transferred to " + ownerName(st, deal);
        });

        api.post(MAIN, "CRM/addUpdateReminder", c -> {
            Store.Session s = c.session();
            JsonObject deal = deal(st, s, c.str("dealID"));
            if (Store.parseDate(c.str("reminderDate")) == null || !c.str("reminderTime").matches("\\d{1,2}:\\d{2}")) throw new StandIn.Fail("Please select date and time");
            JsonObject r = c.str("_id").isEmpty() ? null : st.find("reminders", "_id", c.str("_id"));
            if (r == null) {
                r = new JsonObject();
                r.addProperty("_id", "rem" + st.nextId("reminders", "rowNumber"));
                r.addProperty("rowNumber", st.nextId("reminders", "rowNumber"));
                r.addProperty("parentID", s.parentID);
                r.addProperty("cBy", s.userID);
                r.addProperty("status", "0");
                st.table("reminders").add(r);
            }
            for (String k : new String[]{"reminderType", "reminderDate", "reminderTime", "remarks", "dealTBType", "partyACName", "dealValue",
                    "leadSource", "stageRating", "dealProbability", "mobile", "mobileCountry", "assignedToName", "address", "stageName"}) r.addProperty(k, c.str(k));
            r.addProperty("dealID", s(deal, "sr"));
            r.addProperty("enquiryID", s(deal, "enquiryID"));
            String employeeID = c.str("employeeID").isEmpty() ? s.erpID : c.str("employeeID");
            r.addProperty("employeeID", employeeID);
            r.addProperty("employeeName", s(st.find("users", "empPartyACTBSr", employeeID), "userName"));
            r.addProperty("reminderTypeTxt", c.str("reminderType").equals("2") ? "Meeting" : "Call Back");
            r.addProperty("uBy", s.userID);
            touch(r);
            return "Reminder saved";
        });

        api.post(MAIN, "CRM/setDoneReminder", c -> {
            Store.Session s = c.session();
            JsonObject r = reminder(st, s, c.str("_id"));
            r.addProperty("status", "1");
            r.addProperty("uBy", s.userID);
            touch(r);
            return "Reminder done";
        });

        api.post(MAIN, "CRM/deleteReminder", c -> {
            Store.Session s = c.session();
            List<String> ids = list(c.str("srs"));
            if (ids.isEmpty()) throw new StandIn.Fail("Please select a reminder");
            for (String id : ids) {
                JsonObject r = reminder(st, s, id);
                st.table("reminders").remove(r);
                JsonObject gone = new JsonObject();
                gone.addProperty("reminderID", id);
                gone.addProperty("parentID", s.parentID);
                gone.addProperty("employeeID", s(r, "employeeID"));
                touch(gone);
                st.table("reminderDeletes").add(gone);
            }
            return "Reminder deleted";
        });

        api.post(MAIN, "CRM/getReminder", c -> {
            Store.Session s = c.session();
            String employee = c.str("employeeID").isEmpty() || c.str("employeeID").equals("0") ? s.erpID : c.str("employeeID");
            long since = syncTime(c.str("lastSyncDtTm"));
            JsonArray changed = new JsonArray(), removed = new JsonArray();
            for (JsonObject r : st.where("reminders", r -> s(r, "parentID").equals(s.parentID) && s(r, "employeeID").equals(employee)
                    && syncTime(s(r, "uDtStr")) > since)) changed.add(r);
            for (JsonObject r : st.where("reminderDeletes", r -> s(r, "parentID").equals(s.parentID) && s(r, "employeeID").equals(employee)
                    && syncTime(s(r, "uDtStr")) > since)) {
                JsonObject o = new JsonObject();
                o.addProperty("reminderID", s(r, "reminderID"));
                removed.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(changed, c.str("index"), c.str("pgSize")));
            out.add("objRemoveLst", removed);
            out.addProperty("lastSyncDate", new SimpleDateFormat(SYNC, Locale.ENGLISH).format(new Date(stamp())));
            return out;
        });

        api.post(MAIN, "CRM/getPipelineOrganoGramTreeUpLine", c -> {
            Store.Session s = c.session();
            String pipeline = c.str("pipeLineID");
            JsonArray chain = new JsonArray();
            List<String> seen = new ArrayList<>();
            JsonObject member = st.first("crmPipelineMembers", m -> s(m, "pipeLineID").equals(pipeline) && s(m, "erpID").equals(s.erpID));
            while (member != null && !seen.contains(s(member, "erpID"))) {
                String erp = s(member, "erpID");
                seen.add(erp);
                JsonObject u = st.find("users", "empPartyACTBSr", erp);
                JsonObject o = new JsonObject();
                o.addProperty("erpID", erp);
                o.addProperty("userName", s(u, "userName"));
                o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                chain.add(o);
                String boss = s(member, "reportsTo");
                member = st.first("crmPipelineMembers", m -> s(m, "pipeLineID").equals(pipeline) && s(m, "erpID").equals(boss));
            }
            JsonObject out = new JsonObject();
            out.add("objLst", chain);
            return out;
        });

        api.post(MAIN, "CRM/getIndiaMartContaract", c -> {
            Store.Session s = c.session();
            JsonArray list = new JsonArray();
            for (JsonObject lead : st.where("indiaMartLeads", r -> s(r, "parentID").equals(s.parentID) && s(r, "dealSr").isEmpty())) {
                JsonObject o = new JsonObject();
                o.addProperty("sr", s(lead, "sr"));
                o.addProperty("strLastUpdateDate", s(lead, "strLastUpdateDate"));
                o.addProperty("ticketTemplate", s(lead, "senderName") + " (" + s(lead, "senderCompany") + ")\n+" + s(lead, "mobileCountry")
                        + " " + s(lead, "mobile") + "\n" + s(lead, "subject"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        api.post(MAIN, "CRM/syncIndiaMartLeadData", c -> {
            Store.Session s = c.session();
            JsonObject lead = st.first("indiaMartLeads", r -> s(r, "sr").equals(c.str("sr")) && s(r, "parentID").equals(s.parentID));
            if (lead == null) throw new StandIn.Fail("No such IndiaMART lead");
            if (!s(lead, "dealSr").isEmpty()) throw new StandIn.Fail("This lead is already synced as deal #" + s(lead, "dealSr"));
            JsonObject source = st.first("leadSources", r -> s(r, "parentID").equals(s.parentID) && s(r, "leadSource").equalsIgnoreCase("IndiaMART"));
            JsonObject deal = newDeal(st, s, s(lead, "senderName"), s(lead, "mobileCountry"), s(lead, "mobile"), s(lead, "emailID"), s(source, "sr"));
            deal.addProperty("partyACName", s(lead, "senderCompany"));
            deal.getAsJsonObject("objParty").addProperty("partyAcName", s(lead, "senderCompany"));
            deal.getAsJsonObject("objParty").addProperty("partyCity", s(lead, "city"));
            setStage(deal, stages(st, s).get(1), "");
            st.table("deals").add(deal);
            lead.addProperty("dealSr", s(deal, "sr"));
            timeline(st, s, deal, "Imported from IndiaMART: " + s(lead, "subject"));
            return "Lead synced as deal #" + s(deal, "sr");
        });
    }

    /** The company's template stages in order (the drop stage, rated -1, first; the won stage last). */
    static List<JsonObject> stages(Store st, Store.Session s) {
        List<JsonObject> list = st.where("crmStages", r -> s(r, "parentID").equals(s.parentID));
        list.sort((a, b) -> Integer.compare(toInt(s(a, "sort")), toInt(s(b, "sort"))));
        return list;
    }

    static JsonObject newDeal(Store st, Store.Session s, String name, String country, String mobile, String email, String sourceSr) {
        JsonObject deal = new JsonObject();
        String sr = st.nextId("deals", "sr");
        deal.addProperty("sr", sr);
        deal.addProperty("enquiryID", sr);
        deal.addProperty("parentID", s.parentID);
        deal.addProperty("cBy", s.erpID);
        deal.addProperty("assignTo", s.erpID);
        deal.addProperty("cDtStr", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date()));
        deal.addProperty("dealTBType", "1");
        deal.addProperty("personName", name);
        deal.addProperty("mobileCountry", country.isEmpty() ? "91" : country);
        deal.addProperty("mobile", Store.digits(mobile));
        deal.addProperty("emailID", email.trim());
        deal.addProperty("designation", "");
        deal.addProperty("contactPersonTBSr", sr);
        deal.addProperty("dealValue", "0");
        deal.addProperty("dealProbability", "0");
        deal.addProperty("expectedClosureStr", "");
        deal.addProperty("partyACName", "");
        JsonObject source = st.find("leadSources", "sr", sourceSr);
        deal.addProperty("leadSourceTBSr", s(source, "sr"));
        deal.addProperty("leadSource", s(source, "leadSource"));
        JsonObject party = new JsonObject();
        for (String k : new String[]{"partyAcName", "partyAddress", "partyCity", "partyCitySr", "partyCountry", "partyCountrySr", "partyLandmark",
                "partyLocation", "partyPinCode", "partySr", "partyState", "partyStateSr"}) party.addProperty(k, "");
        deal.add("objParty", party);
        return deal;
    }

    /** Moves [deal] to [stage]: the template's last stage wins the deal (on [wonDate], else today), any other reopens it. */
    static void setStage(JsonObject deal, JsonObject stage, String wonDate) {
        deal.addProperty("crmTemplateTBSr", s(stage, "crmTemplateTBSr"));
        deal.addProperty("crmTemplateStagesTBSr", s(stage, "sr"));
        deal.addProperty("stageName", s(stage, "stageName"));
        deal.addProperty("stageRating", s(stage, "stageRating"));
        boolean won = Store.b(stage, "isWon");
        deal.addProperty("dealTBType", won ? "3" : "1");
        deal.addProperty("wonDate", won ? (wonDate.isEmpty() ? Store.today() : wonDate) : "");
    }

    static int rating(JsonObject deal) {
        return (int) toDouble(s(deal, "stageRating"));
    }

    /** The deals the caller sees: those assigned to the caller or to anyone reporting to the caller. */
    static List<JsonObject> visibleDeals(Store st, Store.Session s) {
        List<String> team = new ArrayList<>();
        for (JsonObject u : CommonApi.team(st, s, "2")) team.add(s(u, "empPartyACTBSr"));
        team.add(s.erpID);
        return st.where("deals", d -> s(d, "parentID").equals(s.parentID) && team.contains(s(d, "assignTo")));
    }

    static JsonObject deal(Store st, Store.Session s, String sr) {
        for (JsonObject d : visibleDeals(st, s)) if (s(d, "sr").equals(sr) || s(d, "enquiryID").equals(sr)) return d;
        throw new StandIn.Fail("No such deal");
    }

    static JsonObject reminder(Store st, Store.Session s, String id) {
        JsonObject r = st.first("reminders", x -> s(x, "_id").equals(id) && s(x, "parentID").equals(s.parentID));
        if (r == null) throw new StandIn.Fail("No such reminder");
        return r;
    }

    /** A working employee of the caller's company, by erpID. */
    static String employee(Store st, Store.Session s, String erpID) {
        JsonObject u = st.first("users", x -> s(x, "empPartyACTBSr").equals(erpID) && s(x, "parentID").equals(s.parentID) && Store.b(x, "isWorking"));
        if (u == null) throw new StandIn.Fail("Please select an employee");
        return erpID;
    }

    static String ownerName(Store st, JsonObject deal) {
        return s(st.find("users", "empPartyACTBSr", s(deal, "assignTo")), "userName");
    }

    static void timeline(Store st, Store.Session s, JsonObject deal, String remarks) {
        JsonObject row = new JsonObject();
        row.addProperty("sr", st.nextId("dealTimeline", "sr"));
        row.addProperty("dealSr", s(deal, "sr"));
        row.addProperty("cByName", s(s.account, "userName"));
        row.addProperty("cDtStr", new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).format(new Date()));
        row.addProperty("remarks", remarks);
        for (String k : new String[]{"stageName", "stageRating", "dealValue", "dealProbability", "crmTemplateTBSr"}) row.addProperty(k, s(deal, k));
        st.table("dealTimeline").add(row);
    }

    static JsonObject listRow(Store st, JsonObject d) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"sr", "cDtStr", "dealProbability", "dealValue", "leadSource", "partyACName", "personName", "stageName"}) o.addProperty(k, s(d, k));
        o.addProperty("stageRating", String.valueOf(rating(d)));
        o.addProperty("assignedToName", ownerName(st, d));
        return o;
    }

    /** The date the month picker selects a deal by: won on, dropped on, or created on. */
    static String monthDate(JsonObject d) {
        switch (s(d, "dealTBType")) {
            case "3": return s(d, "wonDate");
            case "2": return s(d, "dropDate");
            default: return s(d, "cDtStr");
        }
    }

    static boolean inMonth(String date, int month, int year) {
        Date d = Store.parseDate(date.length() > 11 ? date.substring(0, 11) : date);
        if (d == null) return false;
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.YEAR) == year;
    }

    /** Whether [date] lies in [from, to] (days); a bound that is the app's "01-Jan-0001" or empty is open. */
    static boolean between(String date, String from, String to) {
        Date f = bound(from), t = bound(to);
        if (f == null && t == null) return true;
        Date d = Store.parseDate(date.length() > 11 ? date.substring(0, 11) : date);
        if (d == null) return false;
        return (f == null || !d.before(f)) && (t == null || !d.after(t));
    }

    private static Date bound(String text) {
        Date d = Store.parseDate(text);
        if (d == null) return null;
        Calendar cal = Calendar.getInstance();
        cal.setTime(d);
        return cal.get(Calendar.YEAR) <= 1 ? null : d;
    }

    static long time(String date) {
        try {
            return new SimpleDateFormat("dd-MMM-yyyy HH:mm", Locale.ENGLISH).parse(date).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Marks [row] changed now (uDtStr); each change gets a later time than the one before. */
    static void touch(JsonObject row) {
        row.addProperty("uDtStr", new SimpleDateFormat(SYNC, Locale.ENGLISH).format(new Date(stamp())));
    }

    private static synchronized long stamp() {
        lastStamp = Math.max(lastStamp + 1, System.currentTimeMillis());
        return lastStamp;
    }

    /** A sync date as sent back by the app; 0 (everything) when there is none yet. */
    static long syncTime(String text) {
        try {
            return new SimpleDateFormat(SYNC, Locale.ENGLISH).parse(text.trim()).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static JsonArray rows(List<JsonObject> list) {
        JsonArray out = new JsonArray();
        for (JsonObject r : list) out.add(r);
        return out;
    }

    static List<String> list(String csv) {
        List<String> out = new ArrayList<>();
        for (String v : Arrays.asList(csv.split(","))) if (!v.trim().isEmpty() && !v.trim().equals("0")) out.add(v.trim());
        return out;
    }

    static int toInt(String v) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) { return 0; }
    }

    static double toDouble(String v) {
        try { return Double.parseDouble(v.replace(",", "").trim()); } catch (Exception e) { return 0; }
    }

    static String number(String v) {
        return money(toDouble(v));
    }

    static String money(double v) {
        return String.format(Locale.ENGLISH, "%.2f", v);
    }
}
