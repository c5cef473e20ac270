// Stand-in of the app's backend, for local runs and tests (not the real server): the profile area's calls - the HR
// organogram (down line: the caller and everyone who reports to the caller, at any level; up line: the caller and
// the chain of bosses), an employee's details for the organogram card (the accountMaster/ spelling), and the wallet
// top-up. The top-up is billing: the stand-in opens an order and keeps what the app reports back, but it has no
// payment gateway, so no order is ever paid and the wallet is never credited.
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.b;
import static standin.Store.s;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

final class ProfileApi {
    private ProfileApi() { }

    static void register(StandIn api) {
        Store st = api.store;

        api.post(MAIN, "HRM/getHRMDownOrganogramTreeList", c -> {
            Store.Session s = c.session();
            String erp = c.str("erpId", "userID");
            JsonObject root = employee(st, s, erp.isEmpty() ? s.erpID : erp);
            if (root == null) throw new StandIn.Fail("Employee not found");
            List<JsonObject> down = new ArrayList<>();
            down.add(root);
            for (int i = 0; i < down.size(); i++) {
                String boss = s(down.get(i), "empPartyACTBSr");
                for (JsonObject u : st.where("users", r -> s(r, "parentID").equals(s.parentID) && b(r, "isWorking") && s(r, "reportsTo").equals(boss)))
                    if (!down.contains(u)) down.add(u);
            }
            JsonArray list = new JsonArray();
            for (JsonObject u : down) {
                JsonObject o = row(st, u);
                o.addProperty("reportsTo", u == root ? "" : s(u, "reportsTo"));
                list.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("objlst", CommonApi.page(list, c.str("index"), c.str("pgSize")));
            out.addProperty("totalRecords", String.valueOf(list.size()));
            return out;
        });

        // userID "0" (as the app sends) is the caller.
        api.post(MAIN, "HRM/getHRMOrganoGramTreeUpLine", c -> {
            Store.Session s = c.session();
            String id = c.str("userID");
            JsonArray list = new JsonArray();
            List<String> seen = new ArrayList<>();
            JsonObject u = employee(st, s, id.isEmpty() || id.equals("0") ? s.erpID : id);
            while (u != null && !seen.contains(s(u, "empPartyACTBSr"))) {
                seen.add(s(u, "empPartyACTBSr"));
                list.add(row(st, u));
                u = employee(st, s, s(u, "reportsTo"));
            }
            JsonObject out = new JsonObject();
            out.add("objLst", list);
            return out;
        });

        // An employee's account (organogram details), else a party's with its areas (the lead plugin's edit and assigned areas).
        api.post(MAIN, "accountMaster/getAccountPartyACDetailsN1Mongo", c -> {
            Store.Session s = c.session();
            JsonObject u = employee(st, s, c.str("PartyACSr"));
            JsonObject p = st.first("partners", r -> s(r, "sr").equals(c.str("PartyACSr")) && s(r, "parentID").equals(s.parentID));
            if ((u == null && p == null) || !s.isEmployee()) throw new StandIn.Fail("Account not found");
            return u != null ? HomeApi.party(st, u, true) : PartiesApi.location(st, p);
        });

        api.post(MAIN, "Distribution/walletPaymentPaytmRequest", c -> {
            Store.Session s = c.session();
            BigDecimal amount;
            try { amount = new BigDecimal(c.str("Amount").trim()); } catch (NumberFormatException e) { amount = BigDecimal.ZERO; }
            if (amount.signum() <= 0) throw new StandIn.Fail("Please enter amount");
            String sr = st.nextId("walletOrders", "sr");
            JsonObject order = new JsonObject();
            order.addProperty("orderID", "WAL" + sr);
            order.addProperty("sr", sr);
            order.addProperty("erpID", s.erpID);
            order.addProperty("parentID", s.parentID);
            order.addProperty("amount", amount.toPlainString());
            order.addProperty("status", "UNPAID");
            order.addProperty("cDt", Store.now());
            st.table("walletOrders").add(order);
            return order;
        });

        // The gateway's result as the app reports it is kept with the order, but nothing confirms a payment here.
        api.post(MAIN, "Distribution/walletPaymentPaytmResponse", c -> {
            Store.Session s = c.session();
            String id = c.str("orderID");
            JsonObject order = st.first("walletOrders", r -> s(r, "orderID").equals(id) && s(r, "erpID").equals(s.erpID));
            if (order == null) throw new StandIn.Fail("Order not found");
            for (String k : new String[]{"status", "transactionID", "pType", "remarks"}) order.addProperty("reported_" + k, c.str(k));
            order.addProperty("mDate", Store.now());
            throw new StandIn.Fail("Payment not received for order " + id + ". Your wallet has not been credited.");
        });
    }

    /** A working employee of the caller's company. */
    static JsonObject employee(Store st, Store.Session s, String erp) {
        return erp.isEmpty() ? null : st.first("users", r -> s(r, "empPartyACTBSr").equals(erp) && s(r, "parentID").equals(s.parentID) && b(r, "isWorking"));
    }

    static JsonObject row(Store st, JsonObject u) {
        JsonObject o = new JsonObject();
        o.addProperty("erpID", s(u, "empPartyACTBSr"));
        o.addProperty("userName", s(u, "userName"));
        o.addProperty("designation", s(st.find("designations", "designationSr", s(u, "designationSr")), "designation"));
        return o;
    }
}
