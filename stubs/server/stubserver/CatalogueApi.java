package stubserver;

import java.util.ArrayList;
import java.util.List;

import stubserver.Req.Fail;
import stubserver.Store.Coupon;
import stubserver.Store.Guide;
import stubserver.Store.Product;
import stubserver.Store.Reseller;
import stubserver.Store.Scene;
import stubserver.Store.Screening;

/** Backend stand-in (see BackendServer): the catalogue and reseller look-ups, API.md §3.B1-B2, §3.A8-A9, §5. */
final class CatalogueApi {

	private CatalogueApi() {
	}

	/** B1: scenes with products of productType on sale, in city, by name; paged. */
	static Object queryScenes(Store s, Req r, Guide g) {
		String city = r.str("city");
		String name = r.str("sceneName");
		String type = r.str("productType");
		boolean theatreOnly = "1".equals(r.str("theatre"));
		List<Object> rows = new ArrayList<Object>();
		for (Scene sc : s.scenes.values()) {
			if (!"1".equals(sc.onSale) || (theatreOnly && !"1".equals(sc.theatre))) {
				continue;
			}
			if (city.length() > 0 && !sameCity(city, sc.city)) {
				continue;
			}
			if (name.length() > 0 && !sc.sceneName.contains(name)) {
				continue;
			}
			Product cheapest = null;
			for (Product p : s.products.values()) {
				if (p.sceneId.equals(sc.sceneId) && "1".equals(p.onSale) && (type.length() == 0 || type.equals(p.productType))
						&& (cheapest == null || Store.cents(p.retailPrice) < Store.cents(cheapest.retailPrice))) {
					cheapest = p;
				}
			}
			boolean coupons = !coupons(s, sc, type).isEmpty();
			if (cheapest == null && !coupons) {
				continue;
			}
			String price = cheapest != null ? cheapest.retailPrice : coupons(s, sc, type).get(0).price;
			String market = cheapest != null ? cheapest.marketPrice : coupons(s, sc, type).get(0).marketPrice;
			rows.add(Store.map("sceneId", sc.sceneId, "sceneName", sc.sceneName, "sceneLevel", sc.sceneLevel, "city",
					sc.city, "sceneAddress", sc.sceneAddress, "imgUrl", sc.imgUrl, "retailPrice",
					Store.money(Store.cents(price)), "marketPrice", Store.money(Store.cents(market)), "theatre",
					sc.theatre, "isUnique", cheapest != null ? cheapest.isUnique : "1"));
		}
		r.message = rows.isEmpty() ? "暂无景区" : "查询成功";
		return Store.page(rows, r);
	}

	/** B2: one scene with its ticket products (list) and package products (listPresent). */
	static Object queryScene(Store s, Req r, Guide g) {
		Scene sc = s.scenes.get(r.need("sceneId", "景区"));
		if (sc == null) {
			throw new Fail("景区不存在: " + r.str("sceneId"));
		}
		String type = r.str("productType");
		List<Object> list = new ArrayList<Object>();
		for (Product p : s.products.values()) {
			if (p.sceneId.equals(sc.sceneId) && "1".equals(p.onSale) && (type.length() == 0 || type.equals(p.productType))) {
				Screening scr = s.screenings.get(p.screeningId);
				list.add(Store.map("productId", p.productId, "productName", p.productName, "marketPrice",
						Store.money(Store.cents(p.marketPrice)), "retailPrice", Store.money(Store.cents(p.retailPrice)),
						"visitorNum", p.visitorNum, "isUnique", p.isUnique, "expiryTime", p.expiryTime, "expiryType",
						p.expiryType, "specialNote", p.specialNote, "notice", p.notice, "theatre", p.theatre, "isPackage",
						p.isPackage, "couponProductId", "", "couponProductName", "", "area", p.area, "screenings",
						scr == null ? "" : scr.cc, "screeningId", p.screeningId, "standardName",
						scr == null ? "" : scr.standardName, "products", new ArrayList<Object>()));
			}
		}
		List<Object> present = new ArrayList<Object>();
		for (Coupon c : coupons(s, sc, type)) {
			List<Object> subs = new ArrayList<Object>();
			for (String id : c.productIds) {
				subs.add(Store.map("productId", id, "productName", s.products.get(id).productName));
			}
			present.add(Store.map("productId", c.couponProductId, "productName", c.couponProductName, "marketPrice",
					Store.money(Store.cents(c.marketPrice)), "retailPrice", Store.money(Store.cents(c.price)),
					"visitorNum", "1", "isUnique", "1", "expiryTime", c.expiryTime, "expiryType", c.expiryType,
					"specialNote", c.specialNote, "notice", c.notice, "theatre", "0", "isPackage", "1",
					"couponProductId", c.couponProductId, "couponProductName", c.couponProductName, "area", "",
					"screenings", "", "screeningId", "", "standardName", "", "products", subs));
		}
		r.message = "查询成功";
		return Store.map("sceneId", sc.sceneId, "sceneName", sc.sceneName, "sceneLevel", sc.sceneLevel, "list", list,
				"listPresent", present);
	}

	/** A8: agencies (scale 1) or departments (scale 2) by name; the guide's agency's departments first. */
	static Object queryResellerComplete(Store s, Req r, Guide g) {
		String name = r.str("name");
		String scale = r.str("scale").length() > 0 ? r.str("scale") : "1";
		List<Object> mine = new ArrayList<Object>();
		List<Object> rest = new ArrayList<Object>();
		for (Reseller x : s.resellers.values()) {
			if (scale.equals(x.scale) && x.name.contains(name)) {
				(g.resellerId.length() > 0 && g.resellerId.equals(x.parentId) ? mine : rest)
						.add(Store.map("id", x.id, "name", x.name));
			}
		}
		mine.addAll(rest);
		r.message = "查询成功";
		return mine;
	}

	/** A9: invoice title and address of a reseller; one element of "" for an unknown or absent id. */
	static Object getAddress(Store s, Req r, Guide g) {
		Reseller x = s.resellers.get(r.str("resellerId"));
		List<Object> list = new ArrayList<Object>();
		list.add(Store.map("resellerId", x == null ? "" : x.id, "resellerName", x == null ? "" : x.name, "address",
				x == null ? "" : x.address));
		r.message = "查询成功";
		return Store.map("list", list);
	}

	/** §5 pick-list of products (bill filter): [{productId, productName}], by name and productType. */
	static Object queryProducts(Store s, Req r, Guide g) {
		List<Object> rows = new ArrayList<Object>();
		String name = r.str("name");
		String type = r.str("productType");
		for (Product p : s.products.values()) {
			if (p.productName.contains(name) && (type.length() == 0 || type.equals(p.productType))) {
				rows.add(Store.map("productId", p.productId, "productName", p.productName));
			}
		}
		for (Coupon c : s.coupons.values()) {
			if (c.couponProductName.contains(name) && (type.length() == 0 || type.equals(c.productType))) {
				rows.add(Store.map("productId", c.couponProductId, "productName", c.couponProductName));
			}
		}
		r.message = "查询成功";
		return rows;
	}

	private static List<Coupon> coupons(Store s, Scene sc, String type) {
		List<Coupon> list = new ArrayList<Coupon>();
		for (Coupon c : s.coupons.values()) {
			if (c.sceneId.equals(sc.sceneId) && "1".equals(c.onSale) && (type.length() == 0 || type.equals(c.productType))) {
				list.add(c);
			}
		}
		return list;
	}

	/** "北京市" matches "北京"; "湘西土家族苗族自治州" matches itself. */
	static boolean sameCity(String asked, String city) {
		String a = asked.trim();
		return a.equals(city) || city.startsWith(a) || a.startsWith(city);
	}
}
