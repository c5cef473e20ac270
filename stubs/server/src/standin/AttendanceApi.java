// Stand-in of the app's backend, for local runs and tests (not the real server): attendance punches. A punch
// (Distribution/addUpdateAttendanceComment, type "0" = report on duty, "1" = end duty) is a row of the "punches"
// table {erpID, punchDt "dd-MMM-yyyy HH:mm:ss", punchType "in"|"out", ...}, which Distribution/checkAttendance
// (LoginApi) reads back as today's state.
package standin;

import static standin.StandIn.Host.MAIN;
import static standin.Store.s;

import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class AttendanceApi {
    private AttendanceApi() { }

    static void register(StandIn api) {
        Store st = api.store;

        api.post(MAIN, "Distribution/addUpdateAttendanceComment", c -> {
            Store.Session s = c.session();
            if (!s.isEmployee()) throw new StandIn.Fail("Attendance is marked by employees only");
            String type = c.str("type").trim();
            if (!type.equals("0") && !type.equals("1")) throw new StandIn.Fail("Unknown attendance type");
            Date at = Store.parseDate(c.str("checkInOutDt"));
            if (at == null) throw new StandIn.Fail("Please send the time as dd-MMM-yyyy HH:mm:ss");
            String when = new SimpleDateFormat(Store.DATE_TIME, Locale.ENGLISH).format(at);
            String day = when.substring(0, Store.DATE.length());
            List<JsonObject> today = st.where("punches", p -> s(p, "erpID").equals(s.erpID) && s(p, "punchDt").startsWith(day));
            today.sort((a, b) -> s(a, "punchDt").compareTo(s(b, "punchDt")));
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
            return type.equals("0") ? "You are on duty now" : "Your duty has ended";
        });
    }
}
