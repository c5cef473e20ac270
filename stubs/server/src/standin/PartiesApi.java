// Stand-in of the app's backend, for local runs and tests (not the real server): parties (leads, channel partners,
// customers) and what onboarding them needs - the mobile checks, the business groups, plants (HO/BO branches),
// delivery routes, the assignable team, the planners (country planner: country > state > city > pincode; area
// planner: the areas under a pincode, in the "areas" tree), the sale-route pincodes, saving a party with its first
// address, more addresses, the areas assigned to a party, and the complaint wizard's lookups (registered products,
// problem types, item search, dealer search). Parties are rows of "partners", addresses of "addresses" (as in HomeApi).
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.digits;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class PartiesApi {
    private PartiesApi() { }

    static void register(StandIn api) {
        Store st = api.store;

        // Add-lead step one: a number already held by a party of the company is refused.
        api.post(MAIN, "Distribution/checkMerchantMobile", c -> {
            Store.Session s = c.session();
            String mobile = digits(c.str("mobile"));
            LoginApi.requireMobile(mobile);
            JsonObject p = partyByMobile(st, s.parentID, mobile);
            if (p != null) throw new StandIn.Fail("This mobile number is already registered with " + s(p, "partyAcName"));
            return "Mobile number is available";
        });

        // Complaint step one: the parties holding a number (none is not an error).
        api.post(MAIN, "Distribution/checkPartyACMobile", c -> {
            Store.Session s = c.session();
            String mobile = digits(c.str("mobile"));
            LoginApi.requireMobile(mobile);
            JsonArray list = new JsonArray();
            for (JsonObject p : st.where("partners", r -> s(r, "parentID").equals(s.parentID) && digits(s(r, "mobile")).equals(mobile)))
                list.add(merchant(st, p));
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        api.post(MAIN, "Distribution/getBussinessGroups", c -> {
            Store.Session s = c.session();
            String q = c.str("searchTxt").trim().toLowerCase(), type = c.str("type");
            List<JsonObject> rows = st.where("businessGroups", r -> s(r, "parentID").equals(s.parentID)
                    && (type.isEmpty() || !r.has("types") || r.getAsJsonArray("types").toString().contains("\"" + type + "\""))
                    && (q.isEmpty() || s(r, "groupName").toLowerCase().contains(q)));
            JsonArray list = new JsonArray();
            for (JsonObject g : rows) {
                JsonObject o = HomeApi.pick(g, new String[]{"groupTBSr", "groupName", "groupType", "parentGroupName"});
                o.addProperty("isDirectConsumer", b(g, "isDirectConsumer"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // HO/BO plants (branches) of the company.
        api.post(MAIN, "Distribution/autoFillParty", c -> {
            Store.Session s = c.session();
            String q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject p : st.where("plants", r -> s(r, "parentID").equals(s.parentID) && (q.isEmpty() || s(r, "erpName").toLowerCase().contains(q))))
                list.add(HomeApi.pick(p, new String[]{"sr", "erpName", "partyAddress"}));
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // Delivery routes the caller serves (a route without "employees" is open to all).
        api.post(MAIN, "Distribution/getDeliveryRouteListEmployee", c -> {
            Store.Session s = c.session();
            String q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject r : st.where("deliveryRoutes", r -> s(r, "parentID").equals(s.parentID)
                    && (!r.has("employees") || r.getAsJsonArray("employees").toString().contains("\"" + s.erpID + "\""))
                    && (q.isEmpty() || s(r, "deliveryRouteName").toLowerCase().contains(q)))) {
                JsonObject o = HomeApi.pick(r, new String[]{"deliveryRouteTBSr", "deliveryRouteName", "branchPartyAcTBSr"});
                String plant = s(st.first("plants", p -> s(p, "sr").equals(s(r, "branchPartyAcTBSr"))), "erpName");
                o.addProperty("erpName", plant);
                o.addProperty("partyAcName", plant);
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // The people a party can be assigned to: the caller and the caller's reports.
        api.post(MAIN, "Distribution/getTeamLstTallaLia", c -> {
            Store.Session s = c.session();
            JsonArray list = new JsonArray();
            for (JsonObject u : CommonApi.team(st, s, "2")) {
                JsonObject o = new JsonObject();
                o.addProperty("erpID", s(u, "empPartyACTBSr"));
                o.addProperty("empName", s(u, "userName"));
                o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        // Planner templates: the levels of the country planner and of the area planner.
        api.post(MAIN, "Distribution/getPlannerTemplate", c -> {
            Store.Session s = c.session();
            JsonObject out = new JsonObject();
            out.add("objCountryPlannerTemplate", template(st, s.parentID, "country"));
            out.add("objAreaPlannerTemplate", template(st, s.parentID, "area"));
            return out;
        });

        // Pincode -> country, state, city (add-lead step three).
        api.post(MAIN, "Distribution/getPlannerDataFromPincode", c -> {
            Store.Session s = c.session();
            return pincodeData(st, pincode(st, s.parentID, c.str("searchTxt")));
        });

        // Pincode -> its data plus the chain of areas above it, itself and the areas under it (channel lead: they fill its planner rows).
        api.post(MAIN, "Distribution/getPlannerDataFromDetails", c -> {
            Store.Session s = c.session();
            JsonObject pin = pincode(st, s.parentID, c.str("searchTxt"));
            JsonObject out = pincodeData(st, pin);
            out.addProperty("allocationTBSr", s(pin, "allocationTBSr"));
            JsonArray chain = new JsonArray();
            List<JsonObject> areas = parents(st, pin);
            areas.add(pin);
            areas.addAll(st.where("areas", r -> s(r, "parentSr").equals(s(pin, "sr"))));
            for (JsonObject a : areas) {
                JsonObject o = new JsonObject();
                o.addProperty("allocationTBSr", s(a, "allocationTBSr"));
                o.addProperty("allocationAreaTBSr", s(a, "sr"));
                o.addProperty("areaValue", s(a, "areaName"));
                chain.add(o);
            }
            out.add("objLst", chain);
            return out;
        });

        // Pincode -> the country planner's chain and the areas under the pincode (complaint customer, addresses).
        api.post(MAIN, "Distribution/getParentByPincode", c -> {
            Store.Session s = c.session();
            JsonObject pin = pincode(st, s.parentID, c.str("pinCodeName"));
            JsonObject data = pincodeData(st, pin);
            JsonObject out = new JsonObject();
            out.addProperty("sr", s(pin, "sr"));
            out.addProperty("pinCodeName", s(pin, "areaName"));
            out.addProperty("countryName", s(data, "country"));
            out.addProperty("countrySr", s(data, "countrySr"));
            out.addProperty("stateName", s(data, "stateName"));
            out.addProperty("stateSr", s(data, "stateSr"));
            JsonObject country = new JsonObject(), area = new JsonObject();
            JsonArray chain = new JsonArray(), under = new JsonArray();
            for (JsonObject a : parents(st, pin)) chain.add(allocation(a));
            chain.add(allocation(pin));
            for (JsonObject a : st.where("areas", r -> s(r, "parentSr").equals(s(pin, "sr")))) under.add(allocation(a));
            country.add("objParentLst", chain);
            country.add("objAllocations", new JsonArray());
            area.add("objParentLst", new JsonArray());
            area.add("objAllocations", under);
            out.add("objCountryPlanner", country);
            out.add("objAreaPlanner", area);
            return out;
        });

        // The areas of one planner level under a parent area, by name.
        api.post(MAIN, "distribution/getAllocationArea", c -> {
            Store.Session s = c.session();
            String level = c.str("allocationTBSr"), under = c.str("allocationAreaSrs"), q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject a : st.where("areas", r -> s(r, "parentID").equals(s.parentID) && s(r, "allocationTBSr").equals(level)
                    && (under.isEmpty() || under.equals("0") || s(r, "parentSr").equals(under))
                    && (q.isEmpty() || s(r, "areaName").toLowerCase().contains(q))))
                list.add(HomeApi.pick(a, new String[]{"sr", "areaName"}));
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // Pincodes of the caller's sale route (a pincode without "salesEmployees" is in every route).
        for (String path : new String[]{"Distribution/getGroupPincodeLstAreaPlaner", "Distribution/getSaleRoutePincodeListByAccount"}) {
            api.post(MAIN, path, c -> {
                Store.Session s = c.session();
                String q = c.str("searchTxt").trim();
                JsonArray list = new JsonArray();
                for (JsonObject pin : pincodes(st, s.parentID)) {
                    if (pin.has("salesEmployees") && !pin.getAsJsonArray("salesEmployees").toString().contains("\"" + s.erpID + "\"")) continue;
                    if (!s(pin, "areaName").startsWith(q)) continue;
                    JsonObject o = HomeApi.pick(pin, new String[]{"sr", "areaName"});
                    o.addProperty("underArea", s(st.find("areas", "sr", s(pin, "parentSr")), "areaName"));
                    list.add(o);
                }
                JsonObject out = new JsonObject();
                out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
                return out;
            });
        }

        // Saves a party (new when sr is "0" or empty) and, for a new one, its first address.
        api.post(MAIN, "AccountMaster/addUpdatePartyDetailsMongoNew", c -> {
            Store.Session s = c.session();
            String mobile = digits(c.str("contactMobile")), name = c.str("businessName").trim(), sr = c.str("sr").trim();
            if (name.isEmpty()) throw new StandIn.Fail("Please enter the business name");
            if (c.str("contactName").trim().isEmpty()) throw new StandIn.Fail("Please enter the contact name");
            if (s(c.body, "pinCode").isEmpty() && c.str("pinCode").isEmpty()) throw new StandIn.Fail("Please enter the pincode");
            LoginApi.requireMobile(mobile);
            boolean isNew = sr.isEmpty() || sr.equals("0");
            JsonObject p;
            if (isNew) {
                JsonObject twin = partyByMobile(st, s.parentID, mobile);
                if (twin != null) throw new StandIn.Fail("This mobile number is already registered with " + s(twin, "partyAcName"));
                p = new JsonObject();
                p.addProperty("sr", st.nextId("partners", "sr"));
                p.addProperty("parentID", s.parentID);
                p.addProperty("isActive", true);
                p.addProperty("onboardedDate", Store.today());
                p.addProperty("cBy", s.erpID);
                st.table("partners").add(p);
            } else {
                p = st.first("partners", r -> s(r, "sr").equals(sr) && s(r, "parentID").equals(s.parentID));
                if (p == null) throw new StandIn.Fail("Party not found");
            }
            JsonObject group = st.first("businessGroups", r -> s(r, "groupTBSr").equals(c.str("groupTBSr")) && s(r, "parentID").equals(s.parentID));
            p.addProperty("partyAcName", name);
            p.addProperty("aliasName", c.str("AliasName").trim());
            p.addProperty("partyGroupName", group != null ? s(group, "groupName") : c.str("groupName"));
            p.addProperty("groupTBSr", c.str("groupTBSr"));
            p.addProperty("groupType", c.str("groupType"));
            p.addProperty("isDirectConsumer", b(group, "isDirectConsumer"));
            p.addProperty("personName", c.str("contactName").trim());
            p.addProperty("contactGender", c.str("contactGender").equals("2") || c.str("contactGender").equalsIgnoreCase("Female") ? "Female" : "Male");
            p.addProperty("emailID", c.str("contactEmail").trim());
            p.addProperty("designation", c.str("contactDesignation").trim());
            p.addProperty("countryCode", digits(c.str("contactMobileCode")));
            p.addProperty("mobile", mobile);
            p.addProperty("dob", c.str("contactDOB"));
            p.addProperty("doa", c.str("contactDOA"));
            p.addProperty("partyAddress", c.str("addressLin1").trim());
            p.addProperty("partyLocation", c.str("addressLin2").trim());
            p.addProperty("partyLandmark", c.str("partyLandmark").trim());
            p.addProperty("partyCity", c.str("cityName"));
            p.addProperty("partyCitySr", c.str("citySr"));
            p.addProperty("partyState", c.str("stateName"));
            p.addProperty("partyStateSr", c.str("stateSr"));
            p.addProperty("partyCountry", c.str("country"));
            p.addProperty("partyCountrySr", c.str("countrySr"));
            p.addProperty("partyPinCode", c.str("pinCode"));
            p.addProperty("partyPinCodeSr", c.str("pinCodeSr"));
            p.addProperty("allocationTBSr", c.str("pincodeAllocationAreaTBSr"));
            p.addProperty("lati", c.str("mLat"));
            p.addProperty("longti", c.str("mLong"));
            p.addProperty("accuracy", c.str("mAccuracy"));
            p.addProperty("deliveryRouteSr", c.str("deliveryRouteSr"));
            p.addProperty("deliveryRouteName", s(st.find("deliveryRoutes", "deliveryRouteTBSr", c.str("deliveryRouteSr")), "deliveryRouteName"));
            String assignee = c.str("assignEmployeeErpID").isEmpty() ? s.erpID : c.str("assignEmployeeErpID");
            p.addProperty("assignToEmployeeErpID", assignee);
            p.addProperty("assignToEmployeeName", s(st.find("users", "empPartyACTBSr", assignee), "userName"));
            p.addProperty("divisionSr", c.str("divisionSr"));
            p.addProperty("refByErpID", c.str("refByErpID"));
            p.addProperty("leadStatus", c.str("leadStatus").isEmpty() ? "0" : c.str("leadStatus"));
            p.add("objPincodeAddress", areaList(c.element("objAreaPlanner")));
            if (isNew) addAddress(st, s, p, c, c.str("addressLabel").isEmpty() ? "Office" : c.str("addressLabel"));
            return isNew ? "Party added successfully" : "Party updated successfully";
        });

        // Another address of a party (userID is the party); addressSr names one to edit.
        api.post(MAIN, "Distribution/addUpdatePartyAlterNateAddress", c -> {
            Store.Session s = c.session();
            String party = c.str("userID");
            JsonObject p = st.first("partners", r -> s(r, "sr").equals(party) && s(r, "parentID").equals(s.parentID));
            if (p == null) throw new StandIn.Fail("Party not found");
            if (c.str("pincode").isEmpty()) throw new StandIn.Fail("Please enter the pincode");
            if (c.str("contactName").trim().isEmpty()) throw new StandIn.Fail("Please enter the contact person");
            String sr = c.str("addressSr");
            JsonObject a = sr.isEmpty() || sr.equals("0") ? null : st.first("addresses", r -> s(r, "addressSr").equals(sr) && s(r, "partySr").equals(party));
            if (a == null) addAddress(st, s, p, c, c.str("addressLabel"));
            else fillAddress(a, c, c.str("addressLabel"));
            return a == null ? "Address added successfully" : "Address updated successfully";
        });

        // The areas assigned to a party, with the amount billed there.
        api.post(MAIN, "Distribution/getPartyAssignAreaWithSale", c -> {
            Store.Session s = c.session();
            String party = c.str("PartyACSr"), q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject x : st.where("areaAssignments", r -> s(r, "assignToPartyTBSr").equals(party) && s(r, "parentID").equals(s.parentID))) {
                JsonObject a = st.find("areas", "sr", s(x, "allocationAreaTBsr"));
                if (a == null || !s(a, "areaName").toLowerCase().contains(q)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("areaName", s(a, "areaName"));
                o.addProperty("parentAreaName", s(st.find("areas", "sr", s(a, "parentSr")), "areaName"));
                o.addProperty("billAmount", s(x, "billAmount").isEmpty() ? "0" : s(x, "billAmount"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objAssgnLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // The areas (societies) of one planner level, with the party each is assigned to, if any.
        api.post(MAIN, "Distribution/getPartyAssignEMPBelraRa", c -> {
            Store.Session s = c.session();
            String level = c.str("allocationTBSr"), q = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject a : st.where("areas", r -> s(r, "parentID").equals(s.parentID) && s(r, "allocationTBSr").equals(level)
                    && s(r, "areaName").toLowerCase().contains(q))) {
                JsonObject x = st.first("areaAssignments", r -> s(r, "allocationAreaTBsr").equals(s(a, "sr")));
                JsonObject o = new JsonObject();
                o.addProperty("allocationAreaTBsr", s(a, "sr"));
                o.addProperty("areaName", s(a, "areaName"));
                o.addProperty("parentAreaName", s(st.find("areas", "sr", s(a, "parentSr")), "areaName"));
                o.addProperty("assignToPartyTBSr", x == null ? "0" : s(x, "assignToPartyTBSr"));
                o.addProperty("assignToPartyName", s(st.find("partners", "sr", s(x, "assignToPartyTBSr")), "partyAcName"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("allocationCode", s(st.first("plannerLevels", r -> s(r, "sr").equals(level)), "allocationCode"));
            out.add("objAssgnLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // Assigns an area to a party (it leaves the party it was assigned to before).
        api.post(MAIN, "Distribution/addPartyAcAllocationAreaWithItemGroup", c -> {
            Store.Session s = c.session();
            String party = c.str("assignToPartyTBSr"), area = c.str("allocationAreaTBsr");
            if (st.first("partners", r -> s(r, "sr").equals(party) && s(r, "parentID").equals(s.parentID)) == null) throw new StandIn.Fail("Party not found");
            if (st.first("areas", r -> s(r, "sr").equals(area) && s(r, "parentID").equals(s.parentID)) == null) throw new StandIn.Fail("Area not found");
            st.table("areaAssignments").removeIf(r -> s(r, "allocationAreaTBsr").equals(area));
            JsonObject x = new JsonObject();
            x.addProperty("parentID", s.parentID);
            x.addProperty("assignToPartyTBSr", party);
            x.addProperty("assignGroupTBSr", c.str("assignGroupTBSr"));
            x.addProperty("allocationAreaTBsr", area);
            x.addProperty("cDt", Store.now());
            st.table("areaAssignments").add(x);
            return "Area assigned successfully";
        });

        // City, society and block pickers (type 1, 5, 3: the planner level with that districtType): its areas at any depth under parentSr ("0": all),
        // each with the area it is under (its area sr, name and level: a society's locality, as Edit Lead reads them).
        api.post(MAIN, "Distribution/getDistrictList", c -> {
            Store.Session s = c.session();
            String type = c.str("type"), parent = c.str("parentSr"), q = c.str("serchText").trim().toLowerCase();
            JsonObject level = st.first("plannerLevels", r -> s(r, "parentID").equals(s.parentID) && s(r, "districtType").equals(type));
            if (level == null) throw new StandIn.Fail("Unknown area type " + type);
            JsonArray list = new JsonArray();
            for (JsonObject a : st.where("areas", r -> s(r, "parentID").equals(s.parentID) && s(r, "allocationTBSr").equals(s(level, "sr"))
                    && (parent.isEmpty() || parent.equals("0") || parents(st, r).stream().anyMatch(a -> s(a, "sr").equals(parent))) && s(r, "areaName").toLowerCase().contains(q))) {
                JsonObject o = HomeApi.pick(a, new String[]{"sr", "areaName", "allocationTBSr"});
                JsonObject under = st.find("areas", "sr", s(a, "parentSr"));
                o.addProperty("allocationAreaTBSr", s(under, "sr"));
                o.addProperty("underArea", s(under, "areaName"));
                o.addProperty("underAllocatinoTBSr", s(under, "allocationTBSr"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLocationLst", list);
            return out;
        });

        // The products registered to a party (rows of "registeredProducts", as Distribution/registerItem writes them), newest first.
        api.post(MAIN, "Distribution/registeredItemList", c -> {
            Store.Session s = c.session();
            String party = c.str("partyAcTBSr");
            List<JsonObject> rows = st.where("registeredProducts", r -> s(r, "partyAcTBSr").equals(party) && s(r, "parentID").equals(s.parentID));
            JsonArray list = new JsonArray();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JsonObject r = rows.get(i);
                JsonObject a = st.find("addresses", "addressSr", s(r, "addressSr"));
                JsonObject o = HomeApi.pick(r, new String[]{"addressSr", "itemSerialNo", "purDate", "itemName"});
                o.addProperty("groupName", s(r, "itemGroupName"));
                o.addProperty("itemImgUrl", s(r, "imgUrl"));
                o.addProperty("addressStr", s(a, "addressStr"));
                o.addProperty("contactName", s(a, "contactName"));
                o.addProperty("pincode", s(a, "pincode"));
                o.addProperty("cityName", s(a, "cityName"));
                JsonObject addr = new JsonObject();
                addr.addProperty("address1", s(a, "addressStr"));
                addr.addProperty("city", s(a, "cityName"));
                addr.addProperty("pincode", s(a, "pincode"));
                addr.addProperty("pincodeSr", s(a, "pincodeSr"));
                JsonElement areas = a == null ? null : a.get("objPincodeAddress");
                addr.add("objPincodeAddress", areas != null && areas.isJsonArray() ? areas.deepCopy() : new JsonArray());
                o.add("objAddress", addr);
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        api.post(MAIN, "TallaLia/GetComplaintType", c -> {
            Store.Session s = c.session();
            JsonArray list = new JsonArray();
            for (JsonObject t : st.where("complaintTypes", r -> s(r, "parentID").equals(s.parentID))) {
                JsonObject o = HomeApi.pick(t, new String[]{"complaintTypeName"});
                o.addProperty("tid", s(t, "sr"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objlist", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            return out;
        });

        // Item search for a new customer's product (the company's items, "items" as the complaints area seeds them).
        api.post(MAIN, "Autofill/autoFillItem", c -> {
            Store.Session s = c.session();
            String q = c.str("searchTxt").trim().toLowerCase();
            boolean primary = c.str("isPrimaryItem").equals("1");
            JsonArray list = new JsonArray();
            for (JsonObject i : st.where("items", r -> s(r, "parentID").equals(s.parentID) && (!primary || b(r, "isPrimaryItem"))
                    && (s(r, "itemName").toLowerCase().contains(q) || s(r, "itemGroupName").toLowerCase().contains(q))))
                list.add(HomeApi.pick(i, new String[]{"sr", "itemName", "itemGroupName"}));
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        // Dealer search by mobile number (the dealer who referred a customer).
        api.post(MAIN, "Autofill/autoFillInvitedBy", c -> {
            Store.Session s = c.session();
            String mobile = digits(c.str("searchTxt"));
            JsonObject p = partyByMobile(st, s.parentID, mobile);
            if (p == null) throw new StandIn.Fail("No dealer found with this mobile number");
            JsonObject out = HomeApi.pick(p, new String[]{"sr", "partyAcName", "partyAddress"});
            out.addProperty("groupName", s(p, "partyGroupName"));
            return out;
        });
    }

    static JsonObject partyByMobile(Store st, String parentID, String mobile) {
        return st.first("partners", r -> s(r, "parentID").equals(parentID) && digits(s(r, "mobile")).equals(mobile));
    }

    /** A party in the shape of MerchantListResponse.Response.ObjLst. */
    static JsonObject merchant(Store st, JsonObject p) {
        JsonObject o = HomeApi.pick(p, new String[]{"accuracy", "aliasName", "allocationTBSr", "assignToEmployeeErpID", "assignToEmployeeName",
                "deliveryRouteName", "deliveryRouteSr", "designation", "doa", "dob", "emailID", "groupTBSr", "groupType", "lati", "longti",
                "mobile", "partyAcName", "partyAddress", "partyCity", "partyCitySr", "partyCountry", "partyCountrySr", "partyGroupName",
                "partyLandmark", "partyLocation", "partyPinCode", "partyPinCodeSr", "partyState", "partyStateSr", "personName"});
        o.addProperty("partySr", s(p, "sr"));
        o.addProperty("contactSr", s(p, "sr"));
        o.addProperty("erpName", s(p, "partyAcName"));
        o.addProperty("mobileCountry", s(p, "countryCode"));
        o.addProperty("gender", s(p, "contactGender"));
        o.addProperty("divisionTBSr", s(p, "divisionSr"));
        o.addProperty("isDirectConsumer", b(p, "isDirectConsumer") ? "1" : "0");
        o.addProperty("isEditable", "1");
        String status = s(p, "leadStatus").isEmpty() ? (b(p, "isActive") ? "1" : "2") : s(p, "leadStatus");
        o.addProperty("leadStatus", status);
        o.addProperty("strLeadStatus", status.equals("0") ? "Lead" : status.equals("1") ? "Onboarded" : "Dropped");
        JsonElement areas = p.get("objPincodeAddress");
        o.add("objPincodeAddress", areas != null && areas.isJsonArray() ? areas.deepCopy() : new JsonArray());
        return o;
    }

    /** A party in the shape of LeadLocationReponse.Response: its account, city and pincode, and the locality, society and block among its saved areas ("0" where none). */
    static JsonObject location(Store st, JsonObject p) {
        JsonObject out = HomeApi.party(st, p, false);
        out.addProperty("cityName", s(p, "partyCity"));
        out.addProperty("citySr", s(p, "partyCitySr"));
        out.addProperty("allocationPincodeSr", s(p, "partyPinCodeSr"));
        for (String[] l : new String[][]{{"L", "locality"}, {"S", "society"}, {"B", "block"}}) {
            JsonObject level = st.first("plannerLevels", r -> s(r, "parentID").equals(s(p, "parentID")) && s(r, "allocationCode").equals(l[0]));
            JsonObject area = null;
            for (JsonElement e : out.getAsJsonArray("objPincodeAddress")) {
                JsonObject a = st.find("areas", "sr", s(e.getAsJsonObject(), "sr"));
                if (a != null && s(a, "allocationTBSr").equals(s(level, "sr"))) area = a;
            }
            out.addProperty(l[1] + "AllocationTBSr", level == null ? "0" : s(level, "sr"));
            out.addProperty(l[1] + "AllocationareatbSr", area == null ? "0" : s(area, "sr"));
            out.addProperty(l[1] + "AllocationAreaValue", s(area, "areaName"));
        }
        return out;
    }

    static List<JsonObject> pincodes(Store st, String parentID) {
        JsonObject level = st.first("plannerLevels", r -> s(r, "parentID").equals(parentID) && s(r, "allocationName").equalsIgnoreCase("Pincode"));
        return st.where("areas", r -> s(r, "parentID").equals(parentID) && s(r, "allocationTBSr").equals(s(level, "sr")));
    }

    static JsonObject pincode(Store st, String parentID, String text) {
        String pin = text.trim();
        if (pin.isEmpty()) throw new StandIn.Fail("Please enter the pincode");
        for (JsonObject a : pincodes(st, parentID)) if (s(a, "areaName").equals(pin)) return a;
        throw new StandIn.Fail("Pincode " + pin + " is not in the planner");
    }

    /** The areas above [a], top first. */
    static List<JsonObject> parents(Store st, JsonObject a) {
        List<JsonObject> up = new ArrayList<>();
        for (JsonObject p = st.find("areas", "sr", s(a, "parentSr")); p != null && !up.contains(p); p = st.find("areas", "sr", s(p, "parentSr")))
            up.add(0, p);
        return up;
    }

    /** A pincode area in the shape of PincodeDataResponse.Response: its country, state and city from the areas above. */
    static JsonObject pincodeData(Store st, JsonObject pin) {
        JsonObject out = new JsonObject();
        out.addProperty("pinCode", s(pin, "areaName"));
        out.addProperty("pinCodeSr", s(pin, "sr"));
        out.addProperty("areaTypeTBSr", s(pin, "allocationTBSr"));
        out.addProperty("allocationAreaTBSr", s(pin, "sr"));
        out.addProperty("deliveryRouteTBSr", s(pin, "deliveryRouteTBSr"));
        String[][] names = {{"Country", "country", "countrySr"}, {"State", "stateName", "stateSr"}, {"City", "cityName", "citySr"}};
        for (String[] n : names) { out.addProperty(n[1], ""); out.addProperty(n[2], ""); }
        for (JsonObject a : parents(st, pin)) {
            String level = s(st.find("plannerLevels", "sr", s(a, "allocationTBSr")), "allocationName");
            for (String[] n : names) {
                if (!n[0].equalsIgnoreCase(level)) continue;
                out.addProperty(n[1], s(a, "areaName"));
                out.addProperty(n[2], s(a, "sr"));
            }
        }
        return out;
    }

    static JsonObject allocation(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("allocationSr", s(a, "allocationTBSr"));
        o.addProperty("areaSr", s(a, "sr"));
        o.addProperty("areaName", s(a, "areaName"));
        o.addProperty("erpId", s(a, "sr"));
        return o;
    }

    static JsonArray template(Store st, String parentID, String planner) {
        JsonArray list = new JsonArray();
        for (JsonObject l : st.where("plannerLevels", r -> s(r, "parentID").equals(parentID) && s(r, "planner").equals(planner))) {
            JsonObject o = HomeApi.pick(l, new String[]{"sr", "allocationName", "allocationCode", "allocationLevel", "fieldType", "isDisable"});
            o.addProperty("allocationTBSr", s(l, "sr"));
            o.addProperty("isDropDown", b(l, "isDropDown"));
            o.addProperty("isCompulsory", b(l, "isCompulsory"));
            o.addProperty("isON", true);
            o.addProperty("isOpen", true);
            o.addProperty("textValue", "");
            o.addProperty("textValueSr", "");
            o.addProperty("erpId", "");
            list.add(o);
        }
        return list;
    }

    /** The planner rows the app posts (either shape) as the party's areas: country-planner rows "1", area rows "2". */
    static JsonArray areaList(JsonElement rows) {
        JsonArray out = new JsonArray();
        if (rows == null || !rows.isJsonArray()) return out;
        for (JsonElement e : rows.getAsJsonArray()) {
            if (!e.isJsonObject()) continue;
            JsonObject r = e.getAsJsonObject();
            String name = s(r, "textValue").isEmpty() ? s(r, "areaValue") : s(r, "textValue");
            if (name.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.addProperty("sr", !s(r, "fieldTypeSr").isEmpty() ? s(r, "fieldTypeSr") : s(r, "allocationAreaTBSr"));
            o.addProperty("allocationName", s(r, "allocationName"));
            o.addProperty("areaName", name);
            o.addProperty("addressType", s(r, "plannerType").equals("1") ? "1" : "2");
            out.add(o);
        }
        return out;
    }

    static void addAddress(Store st, Store.Session s, JsonObject party, Call c, String label) {
        JsonObject a = new JsonObject();
        a.addProperty("addressSr", st.nextId("addresses", "addressSr"));
        a.addProperty("partySr", s(party, "sr"));
        a.addProperty("parentID", s.parentID);
        fillAddress(a, c, label);
        if (s(a, "contactName").isEmpty()) a.addProperty("contactName", s(party, "personName"));
        if (s(a, "contactMobile").isEmpty()) a.addProperty("contactMobile", s(party, "mobile"));
        if (s(a, "contactCountryCode").isEmpty()) a.addProperty("contactCountryCode", s(party, "countryCode"));
        st.table("addresses").add(a);
    }

    /** An address from either the party form (pinCode, cityName ...) or the address form (pincode, latitude ...). */
    static void fillAddress(JsonObject a, Call c, String label) {
        String pin = c.str("pincode", "pinCode"), city = c.str("cityName"), state = c.str("stateName");
        JsonArray areas = areaList(c.element("objAreaPlanner"));
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{c.str("addressLin1"), c.str("addressLin2"), c.str("partyLandmark")})
            if (!part.trim().isEmpty()) text.append(text.length() == 0 ? "" : ", ").append(part.trim());
        for (JsonElement e : areas) {
            String name = s(e.getAsJsonObject(), "areaName");
            if (s(e.getAsJsonObject(), "addressType").equals("2") && !name.equals(pin) && text.indexOf(name) < 0)
                text.append(text.length() == 0 ? "" : ", ").append(name);
        }
        for (String part : new String[]{city, state}) if (!part.isEmpty() && text.indexOf(part) < 0) text.append(text.length() == 0 ? "" : ", ").append(part);
        a.addProperty("addressLabel", label.isEmpty() ? "Other" : label);
        a.addProperty("addressStr", text + " - " + pin);
        a.addProperty("contactName", c.str("contactName").trim());
        a.addProperty("contactMobile", digits(c.str("contactMobile")));
        a.addProperty("contactCountryCode", digits(c.str("contactMobileCode")));
        a.addProperty("pincode", pin);
        a.addProperty("pincodeSr", c.str("pincodeAllocationAreaTBSr", "pinCodeSr"));
        a.addProperty("cityName", city);
        a.addProperty("lati", c.str("latitude", "mLat"));
        a.addProperty("longti", c.str("longitude", "mLong"));
        a.add("objPincodeAddress", areas);
    }
}
