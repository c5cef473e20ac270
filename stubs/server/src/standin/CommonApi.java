// Stand-in of the app's backend, for local runs and tests (not the real server): calls that several areas share.
// File uploads (multipart part "file") are stored and answered with their URL; the employee pickers list the
// company's employees, scoped by the access right the app sends ("1", or "4" that admins send, the whole company, "2" the caller and the
// people who report to the caller, directly or not, "3" the caller alone).
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;

final class CommonApi {
    private CommonApi() { }

    static void register(StandIn api) {
        Store st = api.store;

        for (String path : new String[]{"Attandance/getUploadImgUrl", "Attandance/getUploadFilesUrl"}) {
            api.post(MAIN, path, c -> {
                Store.Session s = c.session();
                if (c.upload == null || c.upload.bytes.length == 0) throw new StandIn.Fail("Please choose a file to upload");
                String name = "uploads/" + s.parentID + "/" + s.erpID + "/" + System.currentTimeMillis() + "-"
                        + c.upload.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                st.files.put(name, new Store.StoredFile(c.upload.type, c.upload.bytes));
                return StandIn.fileUrl(st, name);
            });
        }

        api.post(MAIN, "Distribution/getTeamByRightsLst_New", c -> {
            Store.Session s = c.session();
            JsonArray list = new JsonArray();
            for (JsonObject u : team(st, s, c.str("accessRight"))) {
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

        api.post(MAIN, "common/getEmployeeLst", c -> {
            Store.Session s = c.session();
            String search = c.str("searchTxt").trim().toLowerCase();
            JsonArray list = new JsonArray();
            for (JsonObject u : team(st, s, "1")) {
                if (!search.isEmpty() && !s(u, "userName").toLowerCase().contains(search)) continue;
                JsonObject o = new JsonObject();
                o.addProperty("userID", s(u, "empPartyACTBSr"));
                o.addProperty("userName", s(u, "userName"));
                o.addProperty("loginID", s(u, "loginID"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objLst", page(list, c.str("index"), c.str("pgSize")));
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });
    }

    /** The working employees of the caller's company that [accessRight] lets the caller see. */
    static List<JsonObject> team(Store st, Store.Session s, String accessRight) {
        List<JsonObject> company = st.where("users", u -> s(u, "parentID").equals(s.parentID) && b(u, "isWorking"));
        if (accessRight.equals("1") || accessRight.equals("4")) return company;
        List<String> erps = new ArrayList<>();
        erps.add(s.erpID);
        if (accessRight.equals("2")) {
            for (int i = 0; i < erps.size(); i++) {
                String boss = erps.get(i);
                for (JsonObject u : company) if (s(u, "reportsTo").equals(boss) && !erps.contains(s(u, "empPartyACTBSr"))) erps.add(s(u, "empPartyACTBSr"));
            }
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject u : company) if (erps.contains(s(u, "empPartyACTBSr"))) out.add(u);
        return out;
    }

    /** Page [index] (from 1) of [pgSize] rows; all rows when either is missing. */
    static JsonArray page(JsonArray all, String index, String pgSize) {
        int at, size;
        try { at = Integer.parseInt(index.trim()); size = Integer.parseInt(pgSize.trim()); } catch (NumberFormatException e) { return all; }
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (at - 1) * size); i < Math.min(all.size(), at * size); i++) out.add(all.get(i));
        return out;
    }
}
