/*
 * Stub server (stand-in for the app's backend): /drug/ — the drug library: hot searches (by how
 * often a drug was searched or opened), search by name, drug detail, and the drug picker lists of
 * the medication plan (by type; type 5 = drugs already used in the patient's plans).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class DrugEndpoints {
	private DrugEndpoints() {
	}

	static void register() {
		Routes.add("/drug/getHotDrugs.do", q -> {
			List<JsonObject> all = q.st.list("drugs");
			all.sort((a, b) -> J.i(b, "hits", 0) - J.i(a, "hits", 0));
			JsonArray out = new JsonArray();
			for (int k = 0; k < Math.min(all.size(), q.i("searchNum", 10)); k++) {
				out.add(J.o("businessName", J.s(all.get(k), "businessName"), "searchDrugId", J.i(all.get(k), "searchDrugId", 0)));
			}
			return out;
		});
		Routes.add("/drug/loadSearchDrugs.do", q -> {
			String key = q.need("searchName");
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject d : q.st.list("drugs")) {
				if (J.s(d, "businessName").contains(key) || J.s(d, "drugName").contains(key) || J.s(d, "pinyin").contains(key.toLowerCase())) {
					d.addProperty("hits", J.i(d, "hits", 0) + 1);
					rows.add(J.pick(d, "searchDrugId", "businessName", "drugName", "manufacturer"));
				}
			}
			return q.page(rows, 20);
		});
		Routes.add("/drug/getDrugDetail.do", q -> {
			JsonObject d = q.st.find("drugs", "searchDrugId", q.need("drugId"));
			if (d == null) {
				throw Req.fail(20009, "药品不存在");
			}
			d.addProperty("hits", J.i(d, "hits", 0) + 1);
			JsonObject o = d.deepCopy();
			o.remove("hits");
			return o;
		});
		Routes.add("/drug/loadDrugsList.do", DrugEndpoints::drugsList);
	}

	/** LOAD_DRUGS_LIST: by drugType (1 降糖, 2 降脂, 3 降压, 4 胰岛素, 5 常用 = used in the patient's plans) or by drugsName. */
	private static Object drugsList(Req q) {
		Set<String> used = new HashSet<>();
		for (JsonObject s : q.st.filter("drugSchemes", "memberId", q.p("memberId"))) {
			for (JsonElement d : J.arr(s, "drugList")) {
				used.add(J.s(d.getAsJsonObject(), "drugName"));
			}
		}
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject d : q.st.list("drugs")) {
			boolean match = q.has("drugsName") ? J.s(d, "drugName").contains(q.p("drugsName")) || J.s(d, "businessName").contains(q.p("drugsName"))
					: "5".equals(q.p("drugType")) ? used.contains(J.s(d, "drugName")) || used.contains(J.s(d, "businessName")) : J.s(d, "drugType").equals(q.p("drugType"));
			if (match) {
				rows.add(J.o("id", J.s(d, "searchDrugId"), "drugName", J.s(d, "drugName"), "dose", J.s(d, "dose"), "unit", J.s(d, "unit")));
			}
		}
		return q.page(rows, 20);
	}
}
