/*
 * Stub server (stand-in for the app's backend): the studio's service packages as the doctor sets
 * them up — the package library (templates) and opening one, my packages with the income, price and
 * on/off changes, the orders patients placed, and whether a phone service is on sale. Prices on
 * this path are in cents; the studio's packages keep feeNum/feeNumSale in yuan.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PackageSettingEndpoints {
	private PackageSettingEndpoints() {
	}

	static void register() {
		Routes.add("/server/listPackageGoodLibrary.do", q -> {
			List<JsonObject> rows = new ArrayList<>();
			for (JsonObject t : q.st.list("packageLibrary")) {
				JsonObject o = J.pick(t, "templateGoodId", "packageName", "list");
				o.addProperty("feeNum", J.i(t, "feeNum", 0));
				o.addProperty("feeNumSale", J.i(t, "feeNumSale", 0));
				o.addProperty("hasPhone", "1".equals(J.s(t, "hasPhone"))); // the app reads a boolean
				o.addProperty("introduceUrl", q.url(J.s(t, "introduceUrl")));
				o.addProperty("onSell", opened(q, J.s(t, "templateGoodId")) == null ? 0 : 1);
				rows.add(o);
			}
			return q.page(rows, 20);
		});
		Routes.add("/server/saveStudioPackageGood.do", q -> {
			JsonObject s = StudioManageEndpoints.lead(q);
			JsonObject t = q.st.find("packageLibrary", "templateGoodId", q.need("templateGoodId"));
			if (t == null) {
				throw Req.fail(20010, "服务包不存在");
			}
			if (opened(q, J.s(t, "templateGoodId")) != null) {
				throw Req.fail(20011, "该服务包已开通");
			}
			J.arr(s, "packages").add(J.o("packageId", q.st.newId(), "templateGoodId", J.s(t, "templateGoodId"), "packageOwnerId", q.doctorId(),
					"packageName", J.s(t, "packageName"), "feeNum", J.i(t, "feeNum", 0) / 100, "feeNumSale", J.i(t, "feeNumSale", 0) / 100,
					"onSell", "1", "useNum", J.s(t, "useNum"), "useUnit", J.s(t, "useUnit"), "useFlag", "1", "packageImg", J.s(t, "packageImg"),
					"introduceUrl", J.s(t, "introduceUrl"), "list", J.arr(t, "list").deepCopy()));
			q.desc = "开通成功";
			return J.o();
		});
		Routes.add("/server/listStudioPackageGoodAndIncome.do", q -> {
			JsonObject s = StudioManageEndpoints.studio(q);
			List<JsonObject> goods = new ArrayList<>();
			for (JsonElement e : J.arr(s, "packages")) {
				JsonObject pk = e.getAsJsonObject();
				JsonObject t = q.st.find("packageLibrary", "templateGoodId", J.s(pk, "templateGoodId"));
				goods.add(J.o("goodId", J.s(pk, "packageId"), "packageName", J.s(pk, "packageName"), "goodPrice", String.valueOf(cents(pk)),
						"goodState", "1".equals(J.s(pk, "onSell")) ? "1" : "0", "introduceUrl", q.url(J.s(pk, "introduceUrl")), "materialUrl",
						q.url(J.s(t, "materialUrl")), "maxPrice", t == null ? cents(pk) * 2 : J.i(t, "maxPrice", 0), "minPrice",
						t == null ? 0 : J.i(t, "minPrice", 0)));
			}
			JsonObject o = q.page(goods, 20);
			o.add("packageGoodList", o.remove("rows"));
			int income = 0;
			for (JsonObject r : orders(q, s)) {
				income += J.i(r, "totalFeeNum", 0);
			}
			o.addProperty("income", income / 100);
			return o;
		});
		Routes.add("/server/modifyPackage.do", q -> {
			JsonObject s = StudioManageEndpoints.lead(q);
			String id = q.need("packageId");
			for (JsonElement e : J.arr(s, "packages")) {
				JsonObject pk = e.getAsJsonObject();
				if (J.s(pk, "packageId").equals(id)) {
					JsonObject t = q.st.find("packageLibrary", "templateGoodId", J.s(pk, "templateGoodId"));
					if (q.has("price")) {
						int price = q.i("price", -1);
						if (price < 0 || t != null && (price < J.i(t, "minPrice", 0) || price > J.i(t, "maxPrice", Integer.MAX_VALUE))) {
							throw Req.fail(10001, "价格不在允许范围内");
						}
						pk.addProperty("goodPrice", price);
						pk.addProperty("feeNumSale", price / 100);
					}
					if (q.has("onSell")) {
						pk.addProperty("onSell", "1".equals(q.p("onSell")) ? "1" : "0");
					}
					q.desc = "修改成功";
					return J.o();
				}
			}
			throw Req.fail(20010, "服务包不存在");
		});
		Routes.add("/server/listStudioPackageGoodForRecommend.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			JsonObject s = StudioManageEndpoints.studio(q);
			List<JsonObject> goods = new ArrayList<>();
			for (JsonElement e : J.arr(s, "packages")) {
				JsonObject pk = e.getAsJsonObject();
				if (!"1".equals(J.s(pk, "onSell"))) {
					continue;
				}
				boolean bought = false, overdue = false;
				for (JsonElement m : J.arr(p, "packages")) {
					if (J.s(m.getAsJsonObject(), "packageId").equals(J.s(pk, "packageId"))) {
						bought = true;
						overdue = State.ms(J.s(m.getAsJsonObject(), "endDt")) < State.startOfDay(0);
					}
				}
				JsonObject t = q.st.find("packageLibrary", "templateGoodId", J.s(pk, "templateGoodId"));
				goods.add(J.o("goodId", J.s(pk, "packageId"), "packageId", J.s(pk, "packageId"), "productId", J.s(pk, "packageId"), "studioId",
						J.s(s, "studioId"), "goodName", J.s(pk, "packageName"), "packageName", J.s(pk, "packageName"), "goodPrice",
						String.valueOf(cents(pk)), "goodCostPrice", String.valueOf(J.i(pk, "feeNum", 0) * 100), "goodState", "1", "goodImg",
						q.url(J.s(pk, "packageImg")), "introduceUrl", q.url(J.s(pk, "introduceUrl")), "materialUrl", q.url(J.s(t, "materialUrl")),
						"minPrice", t == null ? 0 : J.i(t, "minPrice", 0), "maxPrice", t == null ? cents(pk) * 2 : J.i(t, "maxPrice", 0),
						"mallStock", "999", "packageNum", J.s(pk, "useNum"), "purchase", bought, "beOverdue", overdue));
			}
			JsonObject o = q.page(goods, 20);
			o.add("packageGoodList", o.remove("rows"));
			return o;
		});
		Routes.add("/server/recommendPackageGoodForMember.do", q -> {
			JsonObject p = q.patient(q.need("memberId"));
			String id = q.need("goodId");
			for (JsonElement e : J.arr(StudioManageEndpoints.studio(q), "packages")) {
				JsonObject pk = e.getAsJsonObject();
				if (J.s(pk, "packageId").equals(id) && "1".equals(J.s(pk, "onSell"))) {
					JsonObject t = q.st.find("packageLibrary", "templateGoodId", J.s(pk, "templateGoodId"));
					JsonObject good = J.o("goodId", id, "goodName", J.s(pk, "packageName"), "goodPrice", String.valueOf(cents(pk)), "goodState", "1",
							"introduceUrl", q.url(J.s(pk, "introduceUrl")), "materialUrl", q.url(J.s(t, "materialUrl")), "minPrice",
							t == null ? 0 : J.i(t, "minPrice", 0), "maxPrice", t == null ? cents(pk) * 2 : J.i(t, "maxPrice", 0));
					// 服务推荐卡片（msgType 55），患者端与医生端的会话里都显示
					ImRelay.card(q.st, q.doctor, J.s(p, "memberId"), 55, id, J.o("title", "服务推荐", "content", J.s(pk, "packageName"), "list", J.a(good)));
					q.desc = "推荐成功";
					return J.o();
				}
			}
			throw Req.fail(20010, "服务包不存在或已下架");
		});
		Routes.add("/doctor/doctorPackageOrderList.do", q -> J.o("obj", q.page(orders(q, StudioManageEndpoints.studio(q)), 20)));
		Routes.add("/doctor/isTelephoneConsultation.do", q -> {
			boolean phone = false;
			for (JsonElement e : J.arr(StudioManageEndpoints.studio(q), "packages")) {
				JsonObject pk = e.getAsJsonObject();
				JsonObject t = q.st.find("packageLibrary", "templateGoodId", J.s(pk, "templateGoodId"));
				phone |= "1".equals(J.s(pk, "onSell")) && t != null && "1".equals(J.s(t, "hasPhone"));
			}
			return J.o("hasPhone", phone);
		});
	}

	private static int cents(JsonObject pk) {
		return pk.has("goodPrice") ? J.i(pk, "goodPrice", 0) : J.i(pk, "feeNumSale", 0) * 100;
	}

	/** My studio's package opened from the template, or null. */
	private static JsonObject opened(Req q, String templateGoodId) {
		JsonObject s = q.st.studio(J.s(q.doctor, "studioId"));
		for (JsonElement e : s == null ? new com.google.gson.JsonArray() : J.arr(s, "packages")) {
			if (J.s(e.getAsJsonObject(), "templateGoodId").equals(templateGoodId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The packages the studio's patients hold, newest first (ServiceListModel rows; fees in cents; orderNum is the count bought, which the order row shows as "x1"). */
	static List<JsonObject> orders(Req q, JsonObject s) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject p : q.st.patientsOf(J.s(s, "studioId"))) {
			for (JsonElement e : J.arr(p, "packages")) {
				JsonObject mp = e.getAsJsonObject();
				JsonObject pk = PackageEndpoints.template(q.st, p, J.s(mp, "packageId"));
				int fee = J.i(pk, "feeNumSale", 0) * 100;
				out.add(J.o("memberPackageId", J.s(mp, "memberPackageId"), "memberId", J.s(p, "memberId"), "memberName", J.s(p, "memberName"),
						"memberRealName", J.s(p, "memberRealName"), "remarkContent", J.s(p, "remarkContent"), "familyId", J.s(p, "familyId"),
						"packageName", J.s(mp, "packageName"), "packageImg", q.url(J.s(pk, "packageImg")), "feeNum", fee, "totalFeeNum", fee,
						"orderNum", 1, "isGive", 0, "startDt", J.s(mp, "startDt"), "endDt", J.s(mp, "endDt"),
						"insertDt", J.s(mp, "insertDt").isEmpty() ? J.s(mp, "startDt") : J.s(mp, "insertDt")));
			}
		}
		return DiscoverEndpoints.newestFirst(out);
	}
}
