package stubserver;

import stubserver.Store.Address;
import stubserver.Store.Category;
import stubserver.Store.Courier;
import stubserver.Store.Goods;
import stubserver.Store.Order;
import stubserver.Store.Shop;
import stubserver.Store.User;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;

/**
 * Stand-in for the app's server: the API routes, each computing its answer from the {@link Store}.
 * A route returns the fields to add to {@code {"status":200,"message":"ok"}}; a refusal is thrown
 * as {@link Refusal}.
 */
final class Routes {

    static final String HOST = "http://203.0.113.10";
    private static final Random RANDOM = new Random();
    /** Order state names by state. */
    private static final String[] STATUS_NAMES = {"", "待付款", "等待发货", "配送中", "", "退款", "已取消", "已删除",
            "交易完成", "已点评"};

    interface Route { Map<String, Object> answer(Req r); }

    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its query, form and multipart text fields, its uploaded files, and the store. */
    static final class Req {
        final Map<String, String> p;
        final Map<String, Store.FileData> files;
        final Store st;

        Req(Map<String, String> p, Map<String, Store.FileData> files, Store st) {
            this.p = p;
            this.files = files;
            this.st = st;
        }

        /** The parameter, null when absent or empty. */
        String s(String k) {
            String v = p.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        String need(String k) {
            String v = s(k);
            if (v == null) throw new Refusal(400, "缺少参数 " + k);
            return v;
        }

        /** The parameter as a number, 0 when absent or not a number. */
        int i(String k) {
            return parseInt(p.get(k));
        }

        double d(String k) {
            try {
                return Double.parseDouble(p.get(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        User userOrNull() {
            String t = s("user_token");
            return t == null ? null : st.userTokens.get(t);
        }

        User user() {
            User u = userOrNull();
            if (u == null) throw new Refusal(401, "请先登录");
            return u;
        }

        Courier courier() {
            String t = s("user_token");
            Courier c = t == null ? null : st.courierTokens.get(t);
            if (c == null) throw new Refusal(401, "请先登录");
            return c;
        }
    }

    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        // ---- accounts
        ROUTES.put("/api/captcha/sms", r -> {
            String mobile = r.need("mobile");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            r.st.smsCodes.put(mobile, code);
            System.out.println("[api-stub] sms code for " + mobile + ": " + code);
            return null;
        });
        ROUTES.put("/api/auth/register", r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            if (r.st.users.containsKey(mobile)) throw new Refusal(400, "该手机号已注册");
            checkSms(r, mobile);
            User u = new User();
            u.id = r.st.newId();
            u.mobile = mobile;
            u.password = password;
            u.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            u.imid = "user_" + u.id;
            u.imPwd = Long.toHexString(RANDOM.nextLong());
            r.st.users.put(mobile, u);
            return null;
        });
        ROUTES.put("/api/auth/find-pwd", r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            User u = r.st.users.get(mobile);
            if (u == null) throw new Refusal(400, "该手机号未注册");
            checkSms(r, mobile);
            u.password = password;
            return null;
        });
        ROUTES.put("/api/auth/login", r -> {
            User u = r.st.users.get(r.need("mobile"));
            if (u == null || !u.password.equals(r.s("password"))) throw new Refusal(400, "手机号或密码错误");
            String token = newToken();
            r.st.userTokens.put(token, u);
            Map<String, Object> info = userInfo(r.st, u);
            info.put("user_token", token);
            return data(info);
        });
        ROUTES.put("/api/auth/loginout", r -> {
            r.user();
            r.st.userTokens.remove(r.s("user_token"));
            return null;
        });
        ROUTES.put("/api/auth/courier-login", r -> {
            Courier c = r.st.couriers.get(r.need("mobile"));
            if (c == null || !c.password.equals(r.s("password"))) throw new Refusal(400, "手机号或密码错误");
            String token = newToken();
            r.st.courierTokens.put(token, c);
            Map<String, Object> info = courierInfo(r.st, c);
            info.put("user_token", token);
            return data(info);
        });
        ROUTES.put("/api/auth/courier-loginout", r -> {
            r.courier();
            r.st.courierTokens.remove(r.s("user_token"));
            return null;
        });
        ROUTES.put("/api/auth/courier-register", r -> {
            String mobile = r.need("mobile");
            String password = r.need("password");
            if (r.st.couriers.containsKey(mobile)) throw new Refusal(400, "该手机号已申请");
            Courier c = new Courier();
            editCourier(r, c);
            checkSms(r, mobile);
            c.id = "c" + r.st.newId();
            c.mobile = mobile;
            c.password = password;
            c.status = "1";
            c.isOrder = "0";
            r.st.couriers.put(mobile, c);
            return message("申请已提交，请等待审核");
        });

        // ---- uploads
        ROUTES.put("/api/file", r -> {
            Store.FileData f = r.files.get("body");
            if (f == null) throw new Refusal(400, "没有上传文件");
            String id = "f" + r.st.newId();
            r.st.files.put(id, f);
            return data(map("file_id", id, "url", url(r.st, id)));
        });

        // ---- user
        ROUTES.put("/api/user/info", r -> data(userInfo(r.st, r.user())));
        ROUTES.put("/api/user/edit-info", r -> {
            User u = r.user();
            if (r.s("password") != null) {
                if (!u.password.equals(r.s("old_password"))) throw new Refusal(400, "原密码错误");
                u.password = r.s("password");
            }
            if (r.s("avatar_id") != null) {
                if (!r.st.files.containsKey(r.s("avatar_id"))) throw new Refusal(400, "头像文件不存在");
                u.avatar = r.s("avatar_id");
            }
            if (r.s("nickname") != null) u.nickname = r.s("nickname");
            if (r.s("realname") != null) u.realname = r.s("realname");
            if (r.s("birthday") != null) u.birthday = r.s("birthday");
            if (r.s("sex") != null) u.sex = r.i("sex");
            return data(userInfo(r.st, u));
        });
        ROUTES.put("/api/user/advice", r -> {
            r.st.feedback.add(advice(r.user(), null, r.need("content")));
            return null;
        });
        ROUTES.put("/api/user/collect/goods", r -> data(favourites(r, "goods")));
        ROUTES.put("/api/user/collect/business", r -> data(favourites(r, "shop")));
        ROUTES.put("/api/user/message", r -> {
            User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Store.Message m : newestFirst(r.st.messages)) {
                if ((m.user == null || m.user.equals(u.id)) && !m.deletedBy.contains(u.id)) {
                    list.add(map("id", m.id, "f_title", m.title, "f_content", m.content, "created_at", m.created));
                }
            }
            return data(page(list, r));
        });
        ROUTES.put("/api/user/message/delete", r -> {
            User u = r.user();
            String id = r.need("message_id");
            for (Store.Message m : r.st.messages) {
                if (m.id.equals(id) && (m.user == null || m.user.equals(u.id)) && m.deletedBy.add(u.id)) return null;
            }
            throw new Refusal(400, "消息不存在");
        });
        ROUTES.put("/api/user/shipping-address-list", r -> {
            User u = r.user();
            List<Object> list = new ArrayList<>();
            for (Address a : r.st.addresses) if (a.user.equals(u.id)) list.add(address(r.st, a));
            return data(list);
        });
        ROUTES.put("/api/user/edit-shipping-address", r -> {
            User u = r.user();
            String name = r.need("name"), mobile = r.need("mobile"), text = r.need("address");
            Address a;
            if (r.s("address_id") == null) {
                a = new Address();
                a.id = "a" + r.st.newId();
                a.user = u.id;
                r.st.addresses.add(a);
            } else {
                a = ownAddress(r, u, r.s("address_id"));
            }
            a.name = name;
            a.mobile = mobile;
            a.address = text;
            a.province = r.s("provinces_id");
            a.city = r.s("city_id");
            a.area = r.s("area_id");
            if (r.i("is_default") == 1) setDefault(r.st, a);
            return data(address(r.st, a));
        });
        ROUTES.put("/api/user/shipping-address-delete", r -> {
            r.st.addresses.remove(ownAddress(r, r.user(), r.need("address_id")));
            return null;
        });
        ROUTES.put("/api/user/shipping-address/default", r -> {
            setDefault(r.st, ownAddress(r, r.user(), r.need("address_id")));
            return null;
        });
        ROUTES.put("/api/user/im/user-info", r -> {
            List<Object> list = new ArrayList<>();
            for (String imid : r.need("im_ids").split(",")) {
                for (User u : r.st.users.values()) {
                    if (imid.trim().equals(u.imid)) list.add(imUser(r.st, u.id, u.imid, u.nickname, u.avatar));
                }
                for (Shop s : r.st.shops) {
                    if (imid.trim().equals(s.imid)) list.add(imUser(r.st, s.id, s.imid, s.name, s.img));
                }
            }
            return data(list);
        });

        // ---- catalogue
        ROUTES.put("/api/location/list", r -> {
            String pid = r.s("pid") == null ? "0" : r.s("pid");
            List<Object> list = new ArrayList<>();
            for (Store.Area a : r.st.areas) if (a.pid.equals(pid)) list.add(a);
            return data(list);
        });
        ROUTES.put("/api/platform-goods/cat", r -> data(tree(r.st.platformCats, r.s("pid"))));
        ROUTES.put("/api/platform-goods/list", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.PlatformGoods g : r.st.platformGoods) {
                if (under(r.st.platformCats, g.cat, r.s("cat_id")) && contains(g.name, r.s("key"))) {
                    list.add(map("id", g.id, "name", g.name, "specs", g.specs, "shopprice", g.price,
                            "img_obj", img(r.st, g.img), "img_list", Collections.singletonList(img(r.st, g.img))));
                }
            }
            return data(page(list, r));
        });
        ROUTES.put("/api/business/list", r -> {
            String platformId = r.s("platform_goods_id");
            List<Shop> shops = new ArrayList<>();
            for (Shop s : r.st.shops) {
                if (contains(s.name, r.s("key")) && (platformId == null || !shopGoods(r.st, s, platformId).isEmpty())) {
                    shops.add(s);
                }
            }
            shops.sort(Comparator.comparingDouble(s -> distance(s, r)));
            List<Object> list = new ArrayList<>();
            for (Shop s : page(shops, r)) {
                Map<String, Object> o = shopObj(r.st, s, r);
                List<Object> goods = new ArrayList<>();
                for (Goods g : shopGoods(r.st, s, platformId)) goods.add(goodsObj(r.st, g, null));
                o.put("goods", goods);
                if (platformId != null) o.put("platform_goods_price", platformGoods(r.st, platformId).price);
                list.add(o);
            }
            return data(list);
        });
        ROUTES.put("/api/business/detail", r -> {
            Shop s = shop(r);
            Map<String, Object> o = shopObj(r.st, s, r);
            List<Object> banners = new ArrayList<>();
            for (String b : s.banners) banners.add(img(r.st, b));
            o.put("banners_list", banners);
            o.put("service_phone", s.phone);
            o.put("is_collect", collected(r, "shop", s.id) != null ? "1" : "0");
            o.put("detail_url", HOST + "/page/shop?id=" + s.id);
            return data(o);
        });
        ROUTES.put("/api/business/privilege", r -> {
            Shop s = shop(r);
            return data(map("f_achieve_price", money(s.achieve), "f_privilege_price", money(s.privilege)));
        });
        ROUTES.put("/api/business/goods-cat", r -> data(tree(shop(r).cats, r.s("pid"))));
        ROUTES.put("/api/business/goods-list", r -> {
            List<Object> list = new ArrayList<>();
            for (Goods g : shopGoods(r.st, shop(r), null)) list.add(goodsObj(r.st, g, r));
            return data(list);
        });
        ROUTES.put("/api/business/collect", r -> toggle(r, "shop", shop(r).id));
        ROUTES.put("/api/business/advice", r -> {
            r.st.advice.add(advice(r.user(), shop(r).id, r.need("content")));
            return null;
        });
        ROUTES.put("/api/goods/list", r -> {
            String type = r.s("type");
            List<Goods> goods = new ArrayList<>();
            for (Goods g : r.st.goods) {
                if ((r.s("business_id") == null || g.shop.equals(r.s("business_id")))
                        && under(r.st.shop(g.shop).cats, g.cat, r.s("cat_id"))
                        && contains(g.name, r.s("key")) && (!"2".equals(type) || g.recommend)) {
                    goods.add(g);
                }
            }
            if ("1".equals(type)) goods.sort((a, b) -> b.sales - a.sales);
            List<Object> list = new ArrayList<>();
            for (Goods g : page(goods, r)) list.add(goodsObj(r.st, g, r));
            return data(list);
        });
        ROUTES.put("/api/goods/detail", r -> {
            Goods g = goods(r);
            Map<String, Object> o = goodsObj(r.st, g, r);
            o.put("salenum", g.sales);
            o.put("collect", collected(r, "goods", g.id) != null ? 1 : 0);
            o.put("detail_url", HOST + "/page/goods?id=" + g.id);
            return data(o);
        });
        ROUTES.put("/api/goods/collect", r -> toggle(r, "goods", goods(r).id));
        ROUTES.put("/api/goods/random-goods", r -> {
            List<Goods> goods = new ArrayList<>(r.st.goods);
            Collections.shuffle(goods, RANDOM);
            List<Object> list = new ArrayList<>();
            for (Goods g : goods.subList(0, Math.min(6, goods.size()))) list.add(goodsObj(r.st, g, null));
            return data(list);
        });
        ROUTES.put("/api/global/banner", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Banner b : r.st.banners) {
                list.add(map("cover", img(r.st, b.img), "link", b.link, "type", b.type));
            }
            return data(list);
        });
        ROUTES.put("/api/global/ad", r -> {
            List<Object> list = new ArrayList<>();
            for (Store.Ad a : r.st.ads) {
                List<Object> items = new ArrayList<>();
                for (String id : a.goods) {
                    Goods g = r.st.goods(id);
                    if (g != null) items.add(map("model_id", g.id, "model_obj", goodsObj(r.st, g, null)));
                }
                list.add(map("type", a.type, "type_name", a.name, "items", items));
            }
            return data(list);
        });
        ROUTES.put("/api/global/coopen", r -> data(map("pic_obj", img(r.st, r.st.coopen.img), "url", r.st.coopen.url)));

        // ---- orders
        ROUTES.put("/api/order/place", r -> {
            User u = r.user();
            Order o = new Order();
            Map<String, Store.Line> lines = new LinkedHashMap<>();
            for (String item : r.need("goods").split(",")) {
                String[] idCount = item.split(":");
                Goods g = r.st.goods(idCount[0].trim());
                int num = idCount.length > 1 ? parseInt(idCount[1]) : 0;
                if (g == null || num < 1) throw new Refusal(400, "商品信息有误：" + item);
                if (o.shop != null && !o.shop.equals(g.shop)) throw new Refusal(400, "一次只能提交一个店铺的商品");
                o.shop = g.shop;
                Store.Line l = lines.get(g.id);
                if (l == null) {
                    l = new Store.Line();
                    l.goods = g.id;
                    l.price = g.price;
                    lines.put(g.id, l);
                }
                l.num += num;
                o.goodsAmount += g.price * num;
            }
            Shop s = r.st.shop(o.shop);
            o.sn = Store.now().replaceAll("\\D", "") + r.st.newId();
            o.user = u.id;
            o.created = Store.now();
            o.status = 1;
            o.lines.addAll(lines.values());
            o.goodsAmount = round(o.goodsAmount);
            o.expAmount = s.privilege > 0 && o.goodsAmount >= s.achieve ? Math.max(0, s.fee - s.privilege) : s.fee;
            o.amount = round(o.goodsAmount + o.expAmount);
            r.st.orders.put(o.sn, o);
            return data(map("order_sn", o.sn, "goods_amount", o.goodsAmount, "privilege_price", o.expAmount,
                    "order_amount", o.amount));
        });
        ROUTES.put("/api/order/list", r -> {
            User u = r.user();
            int type = r.i("type");
            return data(orders(r, o -> o.user.equals(u.id) && (type == 0 || typeOf(o.status) == type)));
        });
        ROUTES.put("/api/order/detail", r -> data(orderObj(r.st, ownOrder(r), true)));
        ROUTES.put("/api/order/cancel", r -> {
            moveOrder(ownOrder(r), 1, 6, "只有待付款的订单可以取消");
            return null;
        });
        ROUTES.put("/api/order/confirm-goods", r -> {
            Order o = ownOrder(r);
            moveOrder(o, 3, 8, "只有配送中的订单可以确认收货");
            for (Store.Line l : o.lines) {
                Goods g = r.st.goods(l.goods);
                if (g != null) g.sales += l.num;
            }
            Courier c = o.courier == null ? null : r.st.courierById(o.courier);
            if (c != null) c.balance = round(c.balance + o.expAmount);
            return null;
        });
        ROUTES.put("/api/order/evaluation", r -> {
            Order o = ownOrder(r);
            moveOrder(o, 8, 9, "只有已完成的订单可以评价");
            o.comment = new Store.Comment();
            o.comment.content = r.s("content");
            o.comment.goods = r.i("goods_star");
            o.comment.business = r.i("business_star");
            o.comment.courier = r.i("courier_star");
            return null;
        });
        ROUTES.put("/api/order/ali-pay", r -> {
            // The unsigned order info that the app hands to the Alipay SDK.
            Order o = payingOrder(r, "2");
            return data(map("link", "out_trade_no=" + o.sn + "&total_amount=" + money(o.amount) + "&subject="
                    + encode(r.st.shop(o.shop).name)));
        });
        ROUTES.put("/api/order/wechat-pay", r -> {
            // The fields that the app hands to the WeChat SDK; the stand-in does not sign, and the
            // SDK wants every field given, so sign is a fixed text.
            Order o = payingOrder(r, "1");
            return data(map("link", map("partnerid", "1900000109", "prepayid", "wx" + o.sn, "package", "Sign=WXPay",
                    "noncestr", o.sn, "timestamp", System.currentTimeMillis() / 1000, "sign", "unsigned")));
        });

        // ---- couriers
        ROUTES.put("/api/courier/info", r -> data(courierInfo(r.st, r.courier())));
        ROUTES.put("/api/courier/edit-info", r -> {
            Courier c = r.courier();
            editCourier(r, c);
            if (!"2".equals(c.status)) c.status = "1";
            return null;
        });
        ROUTES.put("/api/courier/is-order", r -> {
            r.courier().isOrder = r.i("type") == 1 ? "1" : "0";
            return null;
        });
        ROUTES.put("/api/courier/order/list", r -> {
            Courier c = r.courier();
            String type = r.s("type");
            return data(orders(r, o -> c.id.equals(o.courier) && ("1".equals(type) ? o.status == 2 || o.status == 3
                    : !"2".equals(type) || o.status == 8 || o.status == 9)));
        });
        ROUTES.put("/api/courier/order/detail", r -> {
            Order o = r.st.orders.get(r.need("order_sn"));
            if (o == null || !r.courier().id.equals(o.courier)) throw new Refusal(400, "订单不存在");
            return data(orderObj(r.st, o, true));
        });
        ROUTES.put("/api/courier/apply-withdrawal", r -> {
            Courier c = r.courier();
            double amount = r.d("amount");
            if (amount <= 0) throw new Refusal(400, "请输入提现金额");
            if (amount > c.balance) throw new Refusal(400, "提现金额不能超过可提现金额");
            c.balance = round(c.balance - amount);
            Store.Withdrawal w = new Store.Withdrawal();
            w.courier = c.id;
            w.amount = amount;
            w.created = Store.now();
            r.st.withdrawals.add(w);
            return null;
        });
        ROUTES.put("/api/courier/apply-withdrawal/list", r -> {
            Courier c = r.courier();
            List<Object> list = new ArrayList<>();
            for (Store.Withdrawal w : newestFirst(r.st.withdrawals)) {
                if (w.courier.equals(c.id)) {
                    list.add(map("f_status", w.status, "f_amount", w.amount, "created_at", w.created));
                }
            }
            return data(page(list, r));
        });
    }

    // ---------------------- helpers ----------------------

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String text(String value) {
        return value == null ? "" : value;
    }

    static Map<String, Object> data(Object data) {
        return map("data", data);
    }

    static Map<String, Object> message(String message) {
        return map("message", message);
    }

    static String url(Store st, String imgOrFile) {
        return st.files.containsKey(imgOrFile) ? HOST + "/api/file?id=" + imgOrFile
                : HOST + "/img/" + imgOrFile + ".png";
    }

    static Map<String, Object> img(Store st, String imgOrFile) {
        return imgOrFile == null ? null : map("id", imgOrFile, "url", url(st, imgOrFile));
    }

    static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    static boolean contains(String text, String key) {
        return key == null || (text != null && text.contains(key));
    }

    static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void checkSms(Req r, String mobile) {
        if (!r.need("smsvcode").equals(r.st.smsCodes.get(mobile))) throw new Refusal(402, "验证码错误");
        r.st.smsCodes.remove(mobile);
    }

    /** Page numbers count from 0, as the client's list screens send them; limit 0 means all. */
    static <T> List<T> page(List<T> all, Req r) {
        int limit = r.i("limit");
        if (limit <= 0) return all;
        int from = Math.max(0, r.i("page")) * limit;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The categories under pid (top level for null), each with its children under "subset". */
    static List<Object> tree(List<Category> cats, String pid) {
        List<Object> list = new ArrayList<>();
        for (Category c : cats) {
            if (c.pid.equals(pid == null ? "0" : pid)) {
                List<Object> sub = tree(cats, c.id);
                list.add(map("id", c.id, "pid", c.pid, "name", c.name, "subset", sub.isEmpty() ? null : sub));
            }
        }
        return list;
    }

    /** True when cat is ancestor itself or lies below it; a null ancestor takes every category. */
    static boolean under(List<Category> cats, String cat, String ancestor) {
        while (ancestor != null && cat != null && !cat.equals(ancestor)) {
            String parent = null;
            for (Category c : cats) if (c.id.equals(cat)) parent = c.pid;
            cat = parent;
        }
        return ancestor == null || cat != null;
    }

    /** Metres from the request's longitude/latitude; 0 when the request gives none. */
    static double distance(Shop s, Req r) {
        double lng = r == null ? 0 : r.d("longitude"), lat = r == null ? 0 : r.d("latitude");
        if (lng == 0 && lat == 0) return 0;
        double dLat = Math.toRadians(s.lat - lat), dLng = Math.toRadians(s.lng - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(s.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }

    static Shop shop(Req r) {
        Shop s = r.st.shop(r.need("business_id"));
        if (s == null) throw new Refusal(400, "店铺不存在");
        return s;
    }

    static Goods goods(Req r) {
        Goods g = r.st.goods(r.need("goods_id"));
        if (g == null) throw new Refusal(400, "商品不存在");
        return g;
    }

    static Store.PlatformGoods platformGoods(Store st, String id) {
        for (Store.PlatformGoods g : st.platformGoods) if (g.id.equals(id)) return g;
        throw new Refusal(400, "商品不存在");
    }

    /** The shop's goods, only those offering the platform goods when one is given. */
    static List<Goods> shopGoods(Store st, Shop s, String platformId) {
        List<Goods> list = new ArrayList<>();
        for (Goods g : st.goods) {
            if (g.shop.equals(s.id) && (platformId == null || platformId.equals(g.platform))) list.add(g);
        }
        return list;
    }

    static Map<String, Object> shopObj(Store st, Shop s, Req r) {
        return map("id", s.id, "nickname", s.name, "avatar", img(st, s.img), "address", s.address,
                "longitude", s.lng, "latitude", s.lat, "distance", distance(s, r), "imid", s.imid, "im_pwd", s.imPwd);
    }

    static Map<String, Object> goodsObj(Store st, Goods g, Req r) {
        List<Object> imgs = new ArrayList<>();
        for (String i : g.imgs) imgs.add(img(st, i));
        return map("id", g.id, "name", g.name, "specs", g.specs, "shopprice", g.price, "number", g.stock,
                "img_obj", img(st, g.img), "img_list", imgs, "business_id", g.shop,
                "business", shopObj(st, st.shop(g.shop), r));
    }

    static Map<String, Object> userInfo(Store st, User u) {
        Object defaultAddress = null;
        for (Address a : st.addresses) if (a.user.equals(u.id) && a.isDefault) defaultAddress = address(st, a);
        return map("id", u.id, "mobile", u.mobile, "nickname", u.nickname, "realname", u.realname,
                "birthday", u.birthday, "sex", u.sex, "avatar", img(st, u.avatar), "imid", u.imid, "im_pwd", u.imPwd,
                "default_address", defaultAddress);
    }

    /** The public face of an IM account: a user or a shop. */
    static Map<String, Object> imUser(Store st, String id, String imid, String nickname, String avatar) {
        return map("id", id, "imid", imid, "nickname", nickname, "avatar", img(st, avatar));
    }

    static Map<String, Object> courierInfo(Store st, Courier c) {
        int allocated = 0;
        for (Order o : st.orders.values()) if (c.id.equals(o.courier)) allocated++;
        List<Object> idCards = new ArrayList<>();
        for (String id : c.handheldIdCard == null ? new String[0] : c.handheldIdCard.split(",")) {
            if (!id.trim().isEmpty()) idCards.add(img(st, id.trim()));
        }
        return map("id", c.id, "mobile", c.mobile, "realname", c.realname, "status", c.status, "is_order", c.isOrder,
                "allocated_order", allocated, "can_withdrawal_amount", c.balance, "bank_name", c.bankName,
                "bank_num", c.bankNum, "bank_mobile", c.bankMobile, "scope_delivery", c.scope,
                "handheld_id_card", c.handheldIdCard, "id_card", idCards, "address", c.address,
                "longitude", c.lng, "latitude", c.lat);
    }

    /** Fills a courier from the register or edit-info fields that the request carries. */
    static void editCourier(Req r, Courier c) {
        if (r.s("handheld_id_card") != null) {
            for (String id : r.s("handheld_id_card").split(",")) {
                if (!r.st.files.containsKey(id.trim())) throw new Refusal(400, "身份证照片不存在");
            }
            c.handheldIdCard = r.s("handheld_id_card");
        }
        if (r.s("realname") != null) c.realname = r.s("realname");
        if (r.s("bank_name") != null) c.bankName = r.s("bank_name");
        if (r.s("bank_num") != null) c.bankNum = r.s("bank_num");
        if (r.s("bank_mobile") != null) c.bankMobile = r.s("bank_mobile");
        if (r.s("address") != null) c.address = r.s("address");
        if (r.s("scope_delivery") != null) c.scope = r.s("scope_delivery");
        if (r.s("longitude") != null) c.lng = r.d("longitude");
        if (r.s("latitude") != null) c.lat = r.d("latitude");
    }

    static Map<String, Object> address(Store st, Address a) {
        return map("id", a.id, "f_name", a.name, "f_mobile", a.mobile, "f_address", a.address,
                "f_default", a.isDefault ? 1 : 0, "f_provinces_id", a.province, "f_city_id", a.city,
                "f_area_id", a.area, "provinces", a.province == null ? null : st.area(a.province),
                "city", a.city == null ? null : st.area(a.city), "area", a.area == null ? null : st.area(a.area));
    }

    static Address ownAddress(Req r, User u, String id) {
        for (Address a : r.st.addresses) if (a.id.equals(id) && a.user.equals(u.id)) return a;
        throw new Refusal(400, "地址不存在");
    }

    static void setDefault(Store st, Address chosen) {
        for (Address a : st.addresses) if (a.user.equals(chosen.user)) a.isDefault = a == chosen;
    }

    static Store.Advice advice(User u, String shop, String content) {
        Store.Advice a = new Store.Advice();
        a.user = u.id;
        a.shop = shop;
        a.content = content;
        a.created = Store.now();
        return a;
    }

    static Store.Favourite collected(Req r, String kind, String target) {
        User u = r.userOrNull();
        for (Store.Favourite f : r.st.favourites) {
            if (u != null && f.user.equals(u.id) && f.kind.equals(kind) && f.target.equals(target)) return f;
        }
        return null;
    }

    /** Collect when not collected, else drop the favourite. */
    static Map<String, Object> toggle(Req r, String kind, String target) {
        User u = r.user();
        Store.Favourite f = collected(r, kind, target);
        if (f != null) {
            r.st.favourites.remove(f);
            return message("已取消收藏");
        }
        f = new Store.Favourite();
        f.user = u.id;
        f.kind = kind;
        f.target = target;
        f.created = Store.now();
        r.st.favourites.add(f);
        return message("收藏成功");
    }

    static List<Object> favourites(Req r, String kind) {
        User u = r.user();
        List<Object> list = new ArrayList<>();
        for (Store.Favourite f : newestFirst(r.st.favourites)) {
            if (f.user.equals(u.id) && f.kind.equals(kind)) {
                Object obj = kind.equals("goods") ? goodsObj(r.st, r.st.goods(f.target), null)
                        : shopObj(r.st, r.st.shop(f.target), null);
                list.add(map("created_at", f.created, "model_obj", obj));
            }
        }
        return page(list, r);
    }

    /** The order list type of a state: 1 unpaid, 2 paid, 3 in delivery, 4 complete, 0 other. */
    static int typeOf(int status) {
        return status == 1 || status == 2 || status == 3 ? status : status == 8 || status == 9 ? 4 : 0;
    }

    static List<Object> orders(Req r, Predicate<Order> which) {
        List<Object> list = new ArrayList<>();
        for (Order o : newestFirst(new ArrayList<>(r.st.orders.values()))) {
            if (which.test(o)) list.add(orderObj(r.st, o, false));
        }
        return page(list, r);
    }

    static Map<String, Object> orderObj(Store st, Order o, boolean detail) {
        int count = 0;
        List<Object> lines = new ArrayList<>();
        for (Store.Line l : o.lines) {
            count += l.num;
            Goods g = st.goods(l.goods);
            lines.add(map("goods_id", l.goods, "num", l.num, "price", l.price,
                    "goods", g == null ? null : goodsObj(st, g, null)));
        }
        Map<String, Object> m = map("order_sn", o.sn, "created_at", o.created, "type", typeOf(o.status),
                "status", o.status, "status_name", STATUS_NAMES[o.status], "goods_count", count,
                "business", shopObj(st, st.shop(o.shop), null), "goods", lines, "goods_amount", o.goodsAmount,
                "exp_amount", o.expAmount, "amount", o.amount);
        if (detail) {
            Courier c = o.courier == null ? null : st.courierById(o.courier);
            // An absent text field is answered as an empty string, as the app expects of its server.
            m.putAll(map("pay_code", text(o.payCode), "cnee_name", text(o.cneeName),
                    "cnee_mobile", text(o.cneeMobile), "cnee_address", text(o.cneeAddress),
                    "courier_name", c == null ? "" : text(c.realname), "courier_mobile", c == null ? "" : text(c.mobile)));
            if (o.comment != null) {
                m.put("comment", map("f_content", o.comment.content, "f_goods_star", o.comment.goods,
                        "f_business_star", o.comment.business, "f_courier_star", o.comment.courier));
            }
        }
        return m;
    }

    static Order ownOrder(Req r) {
        Order o = r.st.orders.get(r.need("order_sn"));
        if (o == null || !o.user.equals(r.user().id)) throw new Refusal(400, "订单不存在");
        return o;
    }

    static void moveOrder(Order o, int from, int to, String refusal) {
        if (o.status != from) throw new Refusal(400, refusal);
        o.status = to;
    }

    /** An unpaid order of the user, with the consignee and pay method of the pay request kept on it. */
    static Order payingOrder(Req r, String payCode) {
        Order o = ownOrder(r);
        if (o.status != 1) throw new Refusal(400, "订单不是待付款状态");
        o.payCode = payCode;
        o.cneeName = r.need("cnee_name");
        o.cneeMobile = r.need("cnee_mobile");
        o.cneeAddress = r.need("cnee_address");
        return o;
    }
}
