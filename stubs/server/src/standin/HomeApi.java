// Stand-in of the app's backend, for local runs and tests (not the real server): the home screen and profile
// calls - banner list, profile image upload and update, own user details and profile edit, party details with
// contact (an employee's own party or a partner, with bank accounts and their document images), bank add/update
// and the party's address list, and the team list kept offline (an employee's reports, all levels down). The
// login-logout log and app info are in LoginApi.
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
import java.util.Map;

final class HomeApi {
    private HomeApi() { }

    static final String[] BANNER_KEYS = {"sr", "bannerName", "bannerType", "imgUrl", "thmbnailUrl"};
    static final String[] PARTY_KEYS = {"accuracy", "aliasName", "block", "blockSr", "buildingno", "designation", "districtSr",
            "divisionName", "divisionSr", "lati", "longti", "partyAddress", "partyCity", "partyCountry", "partyLandmark",
            "partyLocalitySr", "partyLocation", "partyLocationSr", "partyPinCode", "partyState", "society", "societySr", "stateCode"};
    static final String[] BANK_KEYS = {"sr", "accountName", "accountNumber", "accountType", "bankLogo", "bankName", "branchName",
            "ifscCode", "swiftCode", "nickName", "branchAddress", "businessNameInBank"};
    static final String[] ADDRESS_KEYS = {"addressSr", "addressLabel", "addressStr", "contactName", "contactMobile",
            "contactCountryCode", "pincodeSr"};

    static void register(StandIn api) {
        Store st = api.store;

        api.post(MAIN, "Distribution/getBannerAccountGroupRefLst", c -> {
            Store.Session s = c.session();
            String q = c.str("searchTxt").trim().toLowerCase();
            List<JsonObject> rows = st.where("banners", r -> s(r, "parentID").equals(s.parentID)
                    && (q.isEmpty() || s(r, "bannerName").toLowerCase().contains(q)));
            JsonObject out = page(c, rows, BANNER_KEYS);
            return out;
        });

        // Upload of a new profile photo (multipart part "file"); the answer is the file's URL, which the app
        // then sends to Distribution/updateProfileImage.
        api.post(MAIN, "Distribution/uploadUserProfileImage", c -> {
            Store.Session s = c.session();
            if (c.upload == null || c.upload.bytes.length == 0) throw new StandIn.Fail("Please choose an image to upload");
            String name = "profile/" + s.erpID + "/" + System.currentTimeMillis() + "-" + c.upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
            st.files.put(name, new Store.StoredFile(c.upload.type, c.upload.bytes));
            return StandIn.fileUrl(st, name);
        });

        api.post(MAIN, "Distribution/updateProfileImage", c -> {
            Store.Session s = c.session();
            s.account.addProperty(s.isEmployee() ? "profilePic" : "imgUrl", c.str("imgUrl"));
            c.message = "Profile image updated";
            return null;
        });

        // Another employee's photo may be changed or removed only by an admin of the same company.
        api.post(MAIN, "Distribution/updateEmployeeProfileImage", c -> {
            Store.Session s = c.session();
            String erp = c.str("erpID");
            JsonObject u = st.first("users", r -> s(r, "empPartyACTBSr").equals(erp.isEmpty() ? s.erpID : erp) && s(r, "parentID").equals(s.parentID));
            if (u == null) throw new StandIn.Fail("Employee not found");
            boolean self = s.isEmployee() && s(u, "empPartyACTBSr").equals(s.erpID);
            if (!self && !isAdmin(s)) throw new StandIn.Fail("Only an admin can change another employee's photo");
            String url = c.str("imgUrl");
            u.addProperty("profilePic", url);
            return url.isEmpty() ? "Profile image removed" : "Profile image updated";
        });

        // Own details (the app only checks hasErrors here).
        api.post(MAIN, "Distribution/getUserAddress", c -> {
            Store.Session s = c.session();
            JsonObject out = party(st, s.account, s.isEmployee());
            out.add("objAddressLst", addresses(st, s.erpID, s.parentID));
            return out;
        });

        api.post(MAIN, "Distribution/updateUserInfoMongo", c -> {
            Store.Session s = c.session();
            String name = c.str("name").trim(), mobile = digits(c.str("mobile")), cc = digits(c.str("countryCode"));
            if (name.isEmpty()) throw new StandIn.Fail("Please enter your name");
            if (!mobile.isEmpty()) {
                LoginApi.requireMobile(mobile);
                String table = s.isEmployee() ? "users" : "partners";
                JsonObject other = st.first(table, r -> r != s.account && s(r, "parentID").equals(s.parentID) && digits(s(r, "mobile")).equals(mobile));
                if (other != null) throw new StandIn.Fail("This mobile number is already used by another account");
            }
            JsonObject a = s.account;
            a.addProperty(s.isEmployee() ? "userName" : "personName", name);
            if (!mobile.isEmpty()) a.addProperty("mobile", mobile);
            if (!cc.isEmpty()) a.addProperty("countryCode", cc);
            a.addProperty(s.isEmployee() ? "email" : "emailID", c.str("email").trim());
            a.addProperty(s.isEmployee() ? "gender" : "contactGender", c.str("gender"));
            a.addProperty("dob", c.str("dob"));
            a.addProperty("doa", c.str("doa"));
            return "Profile updated successfully";
        });

        // Party details with contact: an employee's own party (empPartyACTBSr) or a partner of the company.
        api.post(MAIN, "AccountMaster/getAccountPartyACDetailsN1Mongo", c -> {
            Store.Session s = c.session();
            String sr = c.str("PartyACSr");
            JsonObject u = st.first("users", r -> s(r, "empPartyACTBSr").equals(sr) && s(r, "parentID").equals(s.parentID));
            JsonObject p = u != null ? null : st.first("partners", r -> s(r, "sr").equals(sr) && s(r, "parentID").equals(s.parentID));
            if (u == null && p == null) throw new StandIn.Fail("Account not found");
            if (!s.isEmployee() && !sr.equals(s.erpID)) throw new StandIn.Fail("Account not found");
            return party(st, u != null ? u : p, u != null);
        });

        api.post(MAIN, "Distribution/addUpdateBankDetails", c -> {
            Store.Session s = c.session();
            String partyArg = c.str("partyAcTBSr", "partySr", "erpID");
            String party = partyArg.isEmpty() ? s.erpID : partyArg;
            if (!party.equals(s.erpID) && !isAdmin(s)) throw new StandIn.Fail("You can change only your own bank details");
            String accountName = c.str("accountName").trim(), number = c.str("accountNumber").trim(),
                    bank = c.str("bankName").trim(), ifsc = c.str("ifscCode").trim().toUpperCase();
            if (accountName.isEmpty() || number.isEmpty() || bank.isEmpty() || ifsc.isEmpty())
                throw new StandIn.Fail("Account name, account number, bank name and IFSC code are required");
            String sr = c.str("sr", "bankDetailsTBSr").trim();
            boolean isNew = sr.isEmpty() || sr.equals("0");
            JsonObject twin = st.first("bankAccounts", r -> s(r, "partySr").equals(party) && s(r, "accountNumber").equals(number) && !s(r, "sr").equals(sr));
            if (twin != null) throw new StandIn.Fail("This account number is already added");
            JsonObject row;
            if (isNew) {
                row = new JsonObject();
                row.addProperty("sr", st.nextId("bankAccounts", "sr"));
                row.addProperty("partySr", party);
                row.addProperty("bankLogo", "");
                row.addProperty("cDt", Store.now());
                st.table("bankAccounts").add(row);
            } else {
                row = st.first("bankAccounts", r -> s(r, "sr").equals(sr) && s(r, "partySr").equals(party));
                if (row == null) throw new StandIn.Fail("Bank account not found");
            }
            row.addProperty("accountName", accountName);
            row.addProperty("accountNumber", number);
            row.addProperty("bankName", bank);
            row.addProperty("ifscCode", ifsc);
            row.addProperty("accountType", c.str("accountType"));
            for (String k : new String[]{"swiftCode", "nickName", "branchAddress", "branchName", "businessNameInBank"}) row.addProperty(k, c.str(k));
            row.addProperty("mDate", Store.now());
            String bankSr = s(row, "sr");
            for (String url : imageUrls(c)) {
                if (st.first("bankImages", r -> s(r, "bankDetailsTBSr").equals(bankSr) && s(r, "imgUrl").equals(url)) != null) continue;
                JsonObject img = new JsonObject();
                img.addProperty("sr", st.nextId("bankImages", "sr"));
                img.addProperty("bankDetailsTBSr", bankSr);
                img.addProperty("imgUrl", url);
                st.table("bankImages").add(img);
            }
            JsonObject out = new JsonObject();
            out.addProperty("result", isNew ? "Bank details added successfully" : "Bank details updated successfully");
            out.addProperty("sr", bankSr);
            return out;
        });

        api.post(MAIN, "Distribution/getAddressList", c -> {
            Store.Session s = c.session();
            String partyArg = c.str("userID");
            JsonObject out = new JsonObject();
            JsonArray list = addresses(st, partyArg.isEmpty() ? s.erpID : partyArg, s.parentID);
            out.add("objLst", list);
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        // The team the team screens read offline: the working employees who report to the user, at any level.
        api.post(MAIN, "Common/getTeamDataOffline", c -> {
            Store.Session s = c.session();
            String id = c.str("userID");
            if (!id.isEmpty() && !id.equals(s.userID) && !id.equals(s.erpID)) throw new StandIn.Fail("This session belongs to another account");
            JsonArray list = new JsonArray();
            List<String> bosses = new ArrayList<>();
            bosses.add(s.erpID);
            for (int i = 0; i < bosses.size(); i++) {
                String boss = bosses.get(i);
                for (JsonObject u : st.where("users", r -> s(r, "parentID").equals(s.parentID) && s(r, "reportsTo").equals(boss))) {
                    if (bosses.contains(s(u, "empPartyACTBSr"))) continue;
                    bosses.add(s(u, "empPartyACTBSr"));
                    if (!b(u, "isWorking")) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("partyAcTBSr", s(u, "empPartyACTBSr"));
                    o.addProperty("partyName", s(u, "userName"));
                    o.addProperty("aliasID", s(u, "userID"));
                    o.addProperty("aliasName", s(u, "aliasName"));
                    o.addProperty("groupTBSr", s(u, "designationSr"));
                    o.addProperty("groupName", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
                    list.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });
    }

    static boolean isAdmin(Store.Session s) {
        return s.isEmployee() && (b(s.account, "isAdmin") || b(s.account, "isClient") || b(s.account, "isSuperAdmin"));
    }

    /** One page of rows (index is 1-based, pgSize rows) as {objLst, totalRecords}. */
    static JsonObject page(Call c, List<JsonObject> rows, String[] keys) {
        int index = Math.max(1, num(c.str("index"), 1)), size = Math.max(1, num(c.str("pgSize"), 20));
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(rows.size(), index * size); i++) list.add(pick(rows.get(i), keys));
        JsonObject out = new JsonObject();
        out.add("objLst", list);
        out.addProperty("totalRecords", String.valueOf(rows.size()));
        return out;
    }

    static int num(String text, int fallback) {
        try { return Integer.parseInt(text.trim()); } catch (NumberFormatException e) { return fallback; }
    }

    static JsonObject pick(JsonObject row, String[] keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, s(row, k));
        return o;
    }

    /** Party details in the shape of PartnerDetailsContactResponse / LeadDetailsContactResponse. */
    static JsonObject party(Store st, JsonObject row, boolean employee) {
        JsonObject co = st.company(s(row, "parentID"));
        String sr = s(row, employee ? "empPartyACTBSr" : "sr");
        JsonObject out = pick(row, PARTY_KEYS);
        out.addProperty("sr", sr);
        out.addProperty("userID", s(row, employee ? "userID" : "sr"));
        out.addProperty("parentID", s(row, "parentID"));
        out.addProperty("partyAcName", s(row, employee ? "userName" : "partyAcName"));
        out.addProperty("erpName", s(row, employee ? "userName" : "partyAcName"));
        out.addProperty("partyGroupName", s(row, employee ? "empGroupName" : "partyGroupName"));
        out.addProperty("onboardedDate", s(row, employee ? "onBoardDate" : "onboardedDate"));
        out.addProperty("dob", s(row, "dob"));
        out.addProperty("doa", s(row, "doa"));
        out.addProperty("imgUrl", s(row, employee ? "profilePic" : "imgUrl"));
        out.addProperty("loginKey", "");
        out.addProperty("primaryContactPersonTBSr", sr);
        if (employee) {
            JsonObject des = st.find("designations", "designationSr", s(row, "designationSr"));
            out.addProperty("designation", s(des, "designation"));
        }
        JsonObject contact = new JsonObject();
        contact.addProperty("personName", s(row, employee ? "userName" : "personName"));
        contact.addProperty("mobile", s(row, "mobile"));
        contact.addProperty("mobileCountry", s(row, "countryCode"));
        contact.addProperty("emailID", s(row, employee ? "email" : "emailID"));
        contact.addProperty("contactGender", s(row, employee ? "gender" : "contactGender"));
        JsonArray contacts = new JsonArray();
        contacts.add(contact);
        out.add("objContactLst", contacts);
        JsonObject emp = new JsonObject();
        emp.addProperty("myCompanyName", s(co, "companyName"));
        emp.addProperty("myCompanyGroupType", s(co, "groupType"));
        emp.addProperty("roleID", employee ? s(row, "roleID") : "0");
        out.add("objEmpDetails", emp);
        JsonElement area = row.get("objPincodeAddress");
        out.add("objPincodeAddress", area != null && area.isJsonArray() ? area.deepCopy() : new JsonArray());
        JsonArray banks = new JsonArray(), images = new JsonArray();
        for (JsonObject bank : st.where("bankAccounts", r -> s(r, "partySr").equals(sr))) {
            banks.add(pick(bank, BANK_KEYS));
            for (JsonObject img : st.where("bankImages", r -> s(r, "bankDetailsTBSr").equals(s(bank, "sr"))))
                images.add(pick(img, new String[]{"sr", "bankDetailsTBSr", "imgUrl"}));
        }
        out.add("objBankLst", banks);
        out.add("objImgLst", images);
        return out;
    }

    static JsonArray addresses(Store st, String partySr, String parentID) {
        JsonArray list = new JsonArray();
        for (JsonObject a : st.where("addresses", r -> s(r, "partySr").equals(partySr) && s(r, "parentID").equals(parentID))) {
            JsonObject o = pick(a, ADDRESS_KEYS);
            JsonElement area = a.get("objPincodeAddress");
            o.add("objPincodeAddress", area != null && area.isJsonArray() ? area.deepCopy() : new JsonArray());
            String sr = s(a, "addressSr");
            o.addProperty("productCount", String.valueOf(st.where("registeredProducts", r -> s(r, "addressSr").equals(sr)).size()));
            list.add(o);
        }
        return list;
    }

    /** Document image URLs sent with a bank account: any array (or comma list) under a key naming images. */
    static List<String> imageUrls(Call c) {
        List<String> urls = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : c.body.entrySet()) {
            if (!e.getKey().toLowerCase().contains("img") && !e.getKey().toLowerCase().contains("image")) continue;
            JsonElement v = e.getValue();
            if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) {
                    String url = x.isJsonObject() ? s(x.getAsJsonObject(), "imgUrl") : x.isJsonPrimitive() ? x.getAsString() : "";
                    if (!url.trim().isEmpty()) urls.add(url.trim());
                }
            } else if (v.isJsonPrimitive()) {
                for (String url : v.getAsString().split(",")) if (!url.trim().isEmpty()) urls.add(url.trim());
            }
        }
        return urls;
    }
}
