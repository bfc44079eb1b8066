/* Stand-in for the app's server: the API routes, each computing its answer from the Store. */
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
 * The API routes by path. A route returns the fields to add to {@code {"status":200,"message":"ok"}};
 * a refusal is thrown as {@link Refusal}.
 */
final class Routes {

    static final String HOST = "http://203.0.113.10";
    private static final Random RANDOM = new Random();
    /** Order state names by state. */
    private static final String[] STATUS_NAMES = {"", "待付款", "等待发货", "配送中", "", "退款", "已取消", "已删除",
            "交易完成", "已点评"};

    interface Route {
        Map<String, Object> answer(Request request);
    }

    static final class Refusal extends RuntimeException {
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request: its query, form and multipart text fields, its uploaded files, and the store. */
    static final class Request {
        final Map<String, String> params;
        final Map<String, Store.FileData> files;
        final Store store;

        Request(Map<String, String> params, Map<String, Store.FileData> files, Store store) {
            this.params = params;
            this.files = files;
            this.store = store;
        }

        /** The parameter, null when absent or empty. */
        String text(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? null : value;
        }

        String need(String key) {
            String value = text(key);
            if (value == null) {
                throw new Refusal(400, "缺少参数 " + key);
            }
            return value;
        }

        /** The parameter as a number, 0 when absent or not a number. */
        int number(String key) {
            return parseInt(params.get(key));
        }

        double decimal(String key) {
            try {
                return Double.parseDouble(params.get(key).trim());
            } catch (Exception notADecimal) {
                return 0;
            }
        }

        User userOrNull() {
            String token = text("user_token");
            return token == null ? null : store.userTokens.get(token);
        }

        User user() {
            User user = userOrNull();
            if (user == null) {
                throw new Refusal(401, "请先登录");
            }
            return user;
        }

        Courier courier() {
            String token = text("user_token");
            Courier courier = token == null ? null : store.courierTokens.get(token);
            if (courier == null) {
                throw new Refusal(401, "请先登录");
            }
            return courier;
        }
    }

    static final Map<String, Route> ROUTES = new HashMap<>();

    static {
        // ---- accounts
        ROUTES.put("/api/captcha/sms", request -> {
            String mobile = request.need("mobile");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            request.store.smsCodes.put(mobile, code);
            System.out.println("[api-stub] sms code for " + mobile + ": " + code);
            return null;
        });
        ROUTES.put("/api/auth/register", request -> {
            String mobile = request.need("mobile");
            String password = request.need("password");
            if (request.store.users.containsKey(mobile)) {
                throw new Refusal(400, "该手机号已注册");
            }
            checkSms(request, mobile);
            User user = new User();
            user.id = request.store.newId();
            user.mobile = mobile;
            user.password = password;
            user.nickname = "用户" + mobile.substring(Math.max(0, mobile.length() - 4));
            user.imid = "user_" + user.id;
            user.imPwd = Long.toHexString(RANDOM.nextLong());
            request.store.users.put(mobile, user);
            return null;
        });
        ROUTES.put("/api/auth/find-pwd", request -> {
            String mobile = request.need("mobile");
            String password = request.need("password");
            User user = request.store.users.get(mobile);
            if (user == null) {
                throw new Refusal(400, "该手机号未注册");
            }
            checkSms(request, mobile);
            user.password = password;
            return null;
        });
        ROUTES.put("/api/auth/login", request -> {
            User user = request.store.users.get(request.need("mobile"));
            if (user == null || !user.password.equals(request.text("password"))) {
                throw new Refusal(400, "手机号或密码错误");
            }
            String token = newToken();
            request.store.userTokens.put(token, user);
            Map<String, Object> info = userInfo(request.store, user);
            info.put("user_token", token);
            return data(info);
        });
        ROUTES.put("/api/auth/loginout", request -> {
            request.user();
            request.store.userTokens.remove(request.text("user_token"));
            return null;
        });
        ROUTES.put("/api/auth/courier-login", request -> {
            Courier courier = request.store.couriers.get(request.need("mobile"));
            if (courier == null || !courier.password.equals(request.text("password"))) {
                throw new Refusal(400, "手机号或密码错误");
            }
            String token = newToken();
            request.store.courierTokens.put(token, courier);
            Map<String, Object> info = courierInfo(request.store, courier);
            info.put("user_token", token);
            return data(info);
        });
        ROUTES.put("/api/auth/courier-loginout", request -> {
            request.courier();
            request.store.courierTokens.remove(request.text("user_token"));
            return null;
        });
        ROUTES.put("/api/auth/courier-register", request -> {
            String mobile = request.need("mobile");
            String password = request.need("password");
            if (request.store.couriers.containsKey(mobile)) {
                throw new Refusal(400, "该手机号已申请");
            }
            Courier courier = new Courier();
            editCourier(request, courier);
            checkSms(request, mobile);
            courier.id = "c" + request.store.newId();
            courier.mobile = mobile;
            courier.password = password;
            courier.status = "1";
            courier.isOrder = "0";
            request.store.couriers.put(mobile, courier);
            return message("申请已提交，请等待审核");
        });

        // ---- uploads
        ROUTES.put("/api/file", request -> {
            Store.FileData file = request.files.get("body");
            if (file == null) {
                throw new Refusal(400, "没有上传文件");
            }
            String id = "f" + request.store.newId();
            request.store.files.put(id, file);
            return data(map("file_id", id, "url", url(request.store, id)));
        });

        // ---- user
        ROUTES.put("/api/user/info", request -> data(userInfo(request.store, request.user())));
        ROUTES.put("/api/user/edit-info", request -> {
            User user = request.user();
            if (request.text("password") != null) {
                if (!user.password.equals(request.text("old_password"))) {
                    throw new Refusal(400, "原密码错误");
                }
                user.password = request.text("password");
            }
            if (request.text("avatar_id") != null) {
                if (!request.store.files.containsKey(request.text("avatar_id"))) {
                    throw new Refusal(400, "头像文件不存在");
                }
                user.avatar = request.text("avatar_id");
            }
            if (request.text("nickname") != null) {
                user.nickname = request.text("nickname");
            }
            if (request.text("realname") != null) {
                user.realname = request.text("realname");
            }
            if (request.text("birthday") != null) {
                user.birthday = request.text("birthday");
            }
            if (request.text("sex") != null) {
                user.sex = request.number("sex");
            }
            return data(userInfo(request.store, user));
        });
        ROUTES.put("/api/user/advice", request -> {
            request.store.feedback.add(advice(request.user(), null, request.need("content")));
            return null;
        });
        ROUTES.put("/api/user/collect/goods", request -> data(favourites(request, "goods")));
        ROUTES.put("/api/user/collect/business", request -> data(favourites(request, "shop")));
        ROUTES.put("/api/user/message", request -> {
            User user = request.user();
            List<Object> list = new ArrayList<>();
            for (Store.Message message : newestFirst(request.store.messages)) {
                if ((message.user == null || message.user.equals(user.id)) && !message.deletedBy.contains(user.id)) {
                    list.add(map("id", message.id, "f_title", message.title, "f_content", message.content,
                            "created_at", message.created));
                }
            }
            return data(page(list, request));
        });
        ROUTES.put("/api/user/message/delete", request -> {
            User user = request.user();
            String id = request.need("message_id");
            for (Store.Message message : request.store.messages) {
                if (message.id.equals(id) && (message.user == null || message.user.equals(user.id))
                        && message.deletedBy.add(user.id)) {
                    return null;
                }
            }
            throw new Refusal(400, "消息不存在");
        });
        ROUTES.put("/api/user/shipping-address-list", request -> {
            User user = request.user();
            List<Object> list = new ArrayList<>();
            for (Address address : request.store.addresses) {
                if (address.user.equals(user.id)) {
                    list.add(address(request.store, address));
                }
            }
            return data(list);
        });
        ROUTES.put("/api/user/edit-shipping-address", request -> {
            User user = request.user();
            String name = request.need("name");
            String mobile = request.need("mobile");
            String place = request.need("address");
            Address address;
            if (request.text("address_id") == null) {
                address = new Address();
                address.id = "a" + request.store.newId();
                address.user = user.id;
                request.store.addresses.add(address);
            } else {
                address = ownAddress(request, user, request.text("address_id"));
            }
            address.name = name;
            address.mobile = mobile;
            address.address = place;
            address.province = request.text("provinces_id");
            address.city = request.text("city_id");
            address.area = request.text("area_id");
            if (request.number("is_default") == 1) {
                setDefault(request.store, address);
            }
            return data(address(request.store, address));
        });
        ROUTES.put("/api/user/shipping-address-delete", request -> {
            request.store.addresses.remove(ownAddress(request, request.user(), request.need("address_id")));
            return null;
        });
        ROUTES.put("/api/user/shipping-address/default", request -> {
            setDefault(request.store, ownAddress(request, request.user(), request.need("address_id")));
            return null;
        });
        ROUTES.put("/api/user/im/user-info", request -> {
            List<Object> list = new ArrayList<>();
            for (String imid : request.need("im_ids").split(",")) {
                for (User user : request.store.users.values()) {
                    if (imid.trim().equals(user.imid)) {
                        list.add(imUser(request.store, user.id, user.imid, user.nickname, user.avatar));
                    }
                }
                for (Shop shop : request.store.shops) {
                    if (imid.trim().equals(shop.imid)) {
                        list.add(imUser(request.store, shop.id, shop.imid, shop.name, shop.img));
                    }
                }
            }
            return data(list);
        });

        // ---- catalogue
        ROUTES.put("/api/location/list", request -> {
            String pid = request.text("pid") == null ? "0" : request.text("pid");
            List<Object> list = new ArrayList<>();
            for (Store.Area area : request.store.areas) {
                if (area.pid.equals(pid)) {
                    list.add(area);
                }
            }
            return data(list);
        });
        ROUTES.put("/api/platform-goods/cat", request -> data(tree(request.store.platformCats, request.text("pid"))));
        ROUTES.put("/api/platform-goods/list", request -> {
            List<Object> list = new ArrayList<>();
            for (Store.PlatformGoods goods : request.store.platformGoods) {
                if (under(request.store.platformCats, goods.cat, request.text("cat_id"))
                        && contains(goods.name, request.text("key"))) {
                    list.add(map("id", goods.id, "name", goods.name, "specs", goods.specs, "shopprice", goods.price,
                            "img_obj", img(request.store, goods.img),
                            "img_list", Collections.singletonList(img(request.store, goods.img))));
                }
            }
            return data(page(list, request));
        });
        ROUTES.put("/api/business/list", request -> {
            String platformId = request.text("platform_goods_id");
            List<Shop> shops = new ArrayList<>();
            for (Shop shop : request.store.shops) {
                if (contains(shop.name, request.text("key"))
                        && (platformId == null || !shopGoods(request.store, shop, platformId).isEmpty())) {
                    shops.add(shop);
                }
            }
            shops.sort(Comparator.comparingDouble(shop -> distance(shop, request)));
            List<Object> list = new ArrayList<>();
            for (Shop shop : page(shops, request)) {
                Map<String, Object> item = shopObj(request.store, shop, request);
                List<Object> offers = new ArrayList<>();
                for (Goods goods : shopGoods(request.store, shop, platformId)) {
                    offers.add(goodsObj(request.store, goods, null));
                }
                item.put("goods", offers);
                if (platformId != null) {
                    item.put("platform_goods_price", platformGoods(request.store, platformId).price);
                }
                list.add(item);
            }
            return data(list);
        });
        ROUTES.put("/api/business/detail", request -> {
            Shop shop = shop(request);
            Map<String, Object> answer = shopObj(request.store, shop, request);
            List<Object> banners = new ArrayList<>();
            for (String banner : shop.banners) {
                banners.add(img(request.store, banner));
            }
            answer.put("banners_list", banners);
            answer.put("service_phone", shop.phone);
            answer.put("is_collect", collected(request, "shop", shop.id) != null ? "1" : "0");
            answer.put("detail_url", HOST + "/page/shop?id=" + shop.id);
            return data(answer);
        });
        ROUTES.put("/api/business/privilege", request -> {
            Shop shop = shop(request);
            return data(map("f_achieve_price", money(shop.achieve), "f_privilege_price", money(shop.privilege)));
        });
        ROUTES.put("/api/business/goods-cat", request -> data(tree(shop(request).cats, request.text("pid"))));
        ROUTES.put("/api/business/goods-list", request -> {
            List<Object> list = new ArrayList<>();
            for (Goods goods : shopGoods(request.store, shop(request), null)) {
                list.add(goodsObj(request.store, goods, request));
            }
            return data(list);
        });
        ROUTES.put("/api/business/collect", request -> toggle(request, "shop", shop(request).id));
        ROUTES.put("/api/business/advice", request -> {
            request.store.advice.add(advice(request.user(), shop(request).id, request.need("content")));
            return null;
        });
        ROUTES.put("/api/goods/list", request -> {
            String type = request.text("type");
            List<Goods> matches = new ArrayList<>();
            for (Goods goods : request.store.goods) {
                if ((request.text("business_id") == null || goods.shop.equals(request.text("business_id")))
                        && under(request.store.shop(goods.shop).cats, goods.cat, request.text("cat_id"))
                        && contains(goods.name, request.text("key")) && (!"2".equals(type) || goods.recommend)) {
                    matches.add(goods);
                }
            }
            if ("1".equals(type)) {
                matches.sort((first, second) -> second.sales - first.sales);
            }
            List<Object> list = new ArrayList<>();
            for (Goods goods : page(matches, request)) {
                list.add(goodsObj(request.store, goods, request));
            }
            return data(list);
        });
        ROUTES.put("/api/goods/detail", request -> {
            Goods goods = goods(request);
            Map<String, Object> answer = goodsObj(request.store, goods, request);
            answer.put("salenum", goods.sales);
            answer.put("collect", collected(request, "goods", goods.id) != null ? 1 : 0);
            answer.put("detail_url", HOST + "/page/goods?id=" + goods.id);
            return data(answer);
        });
        ROUTES.put("/api/goods/collect", request -> toggle(request, "goods", goods(request).id));
        ROUTES.put("/api/goods/random-goods", request -> {
            List<Goods> shuffled = new ArrayList<>(request.store.goods);
            Collections.shuffle(shuffled, RANDOM);
            List<Object> list = new ArrayList<>();
            for (Goods goods : shuffled.subList(0, Math.min(6, shuffled.size()))) {
                list.add(goodsObj(request.store, goods, null));
            }
            return data(list);
        });
        ROUTES.put("/api/global/banner", request -> {
            List<Object> list = new ArrayList<>();
            for (Store.Banner banner : request.store.banners) {
                list.add(map("cover", img(request.store, banner.img), "link", banner.link, "type", banner.type));
            }
            return data(list);
        });
        ROUTES.put("/api/global/ad", request -> {
            List<Object> list = new ArrayList<>();
            for (Store.Ad ad : request.store.ads) {
                List<Object> items = new ArrayList<>();
                for (String id : ad.goods) {
                    Goods goods = request.store.goods(id);
                    if (goods != null) {
                        items.add(map("model_id", goods.id, "model_obj", goodsObj(request.store, goods, null)));
                    }
                }
                list.add(map("type", ad.type, "type_name", ad.name, "items", items));
            }
            return data(list);
        });
        ROUTES.put("/api/global/coopen", request -> data(map("pic_obj", img(request.store, request.store.coopen.img),
                "url", request.store.coopen.url)));

        // ---- orders
        ROUTES.put("/api/order/place", request -> {
            User user = request.user();
            Order order = new Order();
            Map<String, Store.Line> lines = new LinkedHashMap<>();
            for (String item : request.need("goods").split(",")) {
                String[] idCount = item.split(":");
                Goods goods = request.store.goods(idCount[0].trim());
                int num = idCount.length > 1 ? parseInt(idCount[1]) : 0;
                if (goods == null || num < 1) {
                    throw new Refusal(400, "商品信息有误：" + item);
                }
                if (order.shop != null && !order.shop.equals(goods.shop)) {
                    throw new Refusal(400, "一次只能提交一个店铺的商品");
                }
                order.shop = goods.shop;
                Store.Line line = lines.get(goods.id);
                if (line == null) {
                    line = new Store.Line();
                    line.goods = goods.id;
                    line.price = goods.price;
                    lines.put(goods.id, line);
                }
                line.num += num;
                order.goodsAmount += goods.price * num;
            }
            Shop shop = request.store.shop(order.shop);
            order.sn = Store.now().replaceAll("\\D", "") + request.store.newId();
            order.user = user.id;
            order.created = Store.now();
            order.status = 1;
            order.lines.addAll(lines.values());
            order.goodsAmount = round(order.goodsAmount);
            order.expAmount = shop.privilege > 0 && order.goodsAmount >= shop.achieve
                    ? Math.max(0, shop.fee - shop.privilege) : shop.fee;
            order.amount = round(order.goodsAmount + order.expAmount);
            request.store.orders.put(order.sn, order);
            return data(map("order_sn", order.sn, "goods_amount", order.goodsAmount, "privilege_price", order.expAmount,
                    "order_amount", order.amount));
        });
        ROUTES.put("/api/order/list", request -> {
            User user = request.user();
            int type = request.number("type");
            return data(orders(request, order -> order.user.equals(user.id)
                    && (type == 0 || typeOf(order.status) == type)));
        });
        ROUTES.put("/api/order/detail", request -> data(orderObj(request.store, ownOrder(request), true)));
        ROUTES.put("/api/order/cancel", request -> {
            moveOrder(ownOrder(request), 1, 6, "只有待付款的订单可以取消");
            return null;
        });
        ROUTES.put("/api/order/confirm-goods", request -> {
            Order order = ownOrder(request);
            moveOrder(order, 3, 8, "只有配送中的订单可以确认收货");
            for (Store.Line line : order.lines) {
                Goods goods = request.store.goods(line.goods);
                if (goods != null) {
                    goods.sales += line.num;
                }
            }
            Courier courier = order.courier == null ? null : request.store.courierById(order.courier);
            if (courier != null) {
                courier.balance = round(courier.balance + order.expAmount);
            }
            return null;
        });
        ROUTES.put("/api/order/evaluation", request -> {
            Order order = ownOrder(request);
            moveOrder(order, 8, 9, "只有已完成的订单可以评价");
            order.comment = new Store.Comment();
            order.comment.content = request.text("content");
            order.comment.goods = request.number("goods_star");
            order.comment.business = request.number("business_star");
            order.comment.courier = request.number("courier_star");
            return null;
        });
        ROUTES.put("/api/order/ali-pay", request -> {
            // The unsigned order info that the app hands to the Alipay SDK.
            Order order = payingOrder(request, "2");
            return data(map("link", "out_trade_no=" + order.sn + "&total_amount=" + money(order.amount)
                    + "&subject=" + encode(request.store.shop(order.shop).name)));
        });
        ROUTES.put("/api/order/wechat-pay", request -> {
            // The fields that the app hands to the WeChat SDK; the stand-in does not sign, and the
            // SDK wants every field given, so sign is a fixed text.
            Order order = payingOrder(request, "1");
            return data(map("link", map("partnerid", "1900000109", "prepayid", "wx" + order.sn,
                    "package", "Sign=WXPay", "noncestr", order.sn, "timestamp", System.currentTimeMillis() / 1000,
                    "sign", "unsigned")));
        });

        // ---- couriers
        ROUTES.put("/api/courier/info", request -> data(courierInfo(request.store, request.courier())));
        ROUTES.put("/api/courier/edit-info", request -> {
            Courier courier = request.courier();
            editCourier(request, courier);
            if (!"2".equals(courier.status)) {
                courier.status = "1";
            }
            return null;
        });
        ROUTES.put("/api/courier/is-order", request -> {
            request.courier().isOrder = request.number("type") == 1 ? "1" : "0";
            return null;
        });
        ROUTES.put("/api/courier/order/list", request -> {
            Courier courier = request.courier();
            String type = request.text("type");
            return data(orders(request, order -> courier.id.equals(order.courier) && ("1".equals(type)
                    ? order.status == 2 || order.status == 3
                    : !"2".equals(type) || order.status == 8 || order.status == 9)));
        });
        ROUTES.put("/api/courier/order/detail", request -> {
            Order order = request.store.orders.get(request.need("order_sn"));
            if (order == null || !request.courier().id.equals(order.courier)) {
                throw new Refusal(400, "订单不存在");
            }
            return data(orderObj(request.store, order, true));
        });
        ROUTES.put("/api/courier/apply-withdrawal", request -> {
            Courier courier = request.courier();
            double amount = request.decimal("amount");
            if (amount <= 0) {
                throw new Refusal(400, "请输入提现金额");
            }
            if (amount > courier.balance) {
                throw new Refusal(400, "提现金额不能超过可提现金额");
            }
            courier.balance = round(courier.balance - amount);
            Store.Withdrawal withdrawal = new Store.Withdrawal();
            withdrawal.courier = courier.id;
            withdrawal.amount = amount;
            withdrawal.created = Store.now();
            request.store.withdrawals.add(withdrawal);
            return null;
        });
        ROUTES.put("/api/courier/apply-withdrawal/list", request -> {
            Courier courier = request.courier();
            List<Object> list = new ArrayList<>();
            for (Store.Withdrawal withdrawal : newestFirst(request.store.withdrawals)) {
                if (withdrawal.courier.equals(courier.id)) {
                    list.add(map("f_status", withdrawal.status, "f_amount", withdrawal.amount,
                            "created_at", withdrawal.created));
                }
            }
            return data(page(list, request));
        });
    }

    // ---------------------- helpers ----------------------

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** The value, or an empty string for null. */
    static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    static Map<String, Object> data(Object data) {
        return map("data", data);
    }

    static Map<String, Object> message(String message) {
        return map("message", message);
    }

    static String url(Store store, String imgOrFile) {
        return store.files.containsKey(imgOrFile) ? HOST + "/api/file?id=" + imgOrFile
                : HOST + "/img/" + imgOrFile + ".png";
    }

    static Map<String, Object> img(Store store, String imgOrFile) {
        return imgOrFile == null ? null : map("id", imgOrFile, "url", url(store, imgOrFile));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception notANumber) {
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
        } catch (Exception exception) {
            throw new IllegalStateException(exception);
        }
    }

    static void checkSms(Request request, String mobile) {
        if (!request.need("smsvcode").equals(request.store.smsCodes.get(mobile))) {
            throw new Refusal(402, "验证码错误");
        }
        request.store.smsCodes.remove(mobile);
    }

    /** Page numbers count from 0, as the client's list screens send them; limit 0 means all. */
    static <T> List<T> page(List<T> all, Request request) {
        int limit = request.number("limit");
        if (limit <= 0) {
            return all;
        }
        int from = Math.max(0, request.number("page")) * limit;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + limit));
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The categories under pid (top level for null), each with its children under "subset". */
    static List<Object> tree(List<Category> categories, String pid) {
        List<Object> list = new ArrayList<>();
        for (Category category : categories) {
            if (category.pid.equals(pid == null ? "0" : pid)) {
                List<Object> children = tree(categories, category.id);
                list.add(map("id", category.id, "pid", category.pid, "name", category.name,
                        "subset", children.isEmpty() ? null : children));
            }
        }
        return list;
    }

    /** True when cat is ancestor itself or lies below it; a null ancestor takes every category. */
    static boolean under(List<Category> categories, String cat, String ancestor) {
        while (ancestor != null && cat != null && !cat.equals(ancestor)) {
            String parent = null;
            for (Category category : categories) {
                if (category.id.equals(cat)) {
                    parent = category.pid;
                }
            }
            cat = parent;
        }
        return ancestor == null || cat != null;
    }

    /** Metres from the request's longitude/latitude; 0 when the request gives none. */
    static double distance(Shop shop, Request request) {
        double lng = request == null ? 0 : request.decimal("longitude");
        double lat = request == null ? 0 : request.decimal("latitude");
        if (lng == 0 && lat == 0) {
            return 0;
        }
        double latDelta = Math.toRadians(shop.lat - lat);
        double lngDelta = Math.toRadians(shop.lng - lng);
        double haversine = Math.pow(Math.sin(latDelta / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(shop.lat))
                * Math.pow(Math.sin(lngDelta / 2), 2);
        return Math.round(6371000 * 2 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine)));
    }

    static Shop shop(Request request) {
        Shop shop = request.store.shop(request.need("business_id"));
        if (shop == null) {
            throw new Refusal(400, "店铺不存在");
        }
        return shop;
    }

    static Goods goods(Request request) {
        Goods goods = request.store.goods(request.need("goods_id"));
        if (goods == null) {
            throw new Refusal(400, "商品不存在");
        }
        return goods;
    }

    static Store.PlatformGoods platformGoods(Store store, String id) {
        for (Store.PlatformGoods goods : store.platformGoods) {
            if (goods.id.equals(id)) {
                return goods;
            }
        }
        throw new Refusal(400, "商品不存在");
    }

    /** The shop's goods, only those offering the platform goods when one is given. */
    static List<Goods> shopGoods(Store store, Shop shop, String platformId) {
        List<Goods> list = new ArrayList<>();
        for (Goods goods : store.goods) {
            if (goods.shop.equals(shop.id) && (platformId == null || platformId.equals(goods.platform))) {
                list.add(goods);
            }
        }
        return list;
    }

    static Map<String, Object> shopObj(Store store, Shop shop, Request request) {
        return map("id", shop.id, "nickname", shop.name, "avatar", img(store, shop.img), "address", shop.address,
                "longitude", shop.lng, "latitude", shop.lat, "distance", distance(shop, request), "imid", shop.imid,
                "im_pwd", shop.imPwd);
    }

    static Map<String, Object> goodsObj(Store store, Goods goods, Request request) {
        List<Object> images = new ArrayList<>();
        for (String image : goods.imgs) {
            images.add(img(store, image));
        }
        return map("id", goods.id, "name", goods.name, "specs", goods.specs, "shopprice", goods.price,
                "number", goods.stock, "img_obj", img(store, goods.img), "img_list", images, "business_id", goods.shop,
                "business", shopObj(store, store.shop(goods.shop), request));
    }

    static Map<String, Object> userInfo(Store store, User user) {
        Object defaultAddress = null;
        for (Address address : store.addresses) {
            if (address.user.equals(user.id) && address.isDefault) {
                defaultAddress = address(store, address);
            }
        }
        return map("id", user.id, "mobile", user.mobile, "nickname", user.nickname, "realname", user.realname,
                "birthday", user.birthday, "sex", user.sex, "avatar", img(store, user.avatar), "imid", user.imid,
                "im_pwd", user.imPwd, "default_address", defaultAddress);
    }

    /** The public face of an IM account: a user or a shop. */
    static Map<String, Object> imUser(Store store, String id, String imid, String nickname, String avatar) {
        return map("id", id, "imid", imid, "nickname", nickname, "avatar", img(store, avatar));
    }

    static Map<String, Object> courierInfo(Store store, Courier courier) {
        int allocated = 0;
        for (Order order : store.orders.values()) {
            if (courier.id.equals(order.courier)) {
                allocated++;
            }
        }
        List<Object> idCards = new ArrayList<>();
        for (String id : courier.handheldIdCard == null ? new String[0] : courier.handheldIdCard.split(",")) {
            if (!id.trim().isEmpty()) {
                idCards.add(img(store, id.trim()));
            }
        }
        return map("id", courier.id, "mobile", courier.mobile, "realname", courier.realname, "status", courier.status,
                "is_order", courier.isOrder, "allocated_order", allocated, "can_withdrawal_amount", courier.balance,
                "bank_name", courier.bankName, "bank_num", courier.bankNum, "bank_mobile", courier.bankMobile,
                "scope_delivery", courier.scope, "handheld_id_card", courier.handheldIdCard, "id_card", idCards,
                "address", courier.address, "longitude", courier.lng, "latitude", courier.lat);
    }

    /** Fills a courier from the register or edit-info fields that the request carries. */
    static void editCourier(Request request, Courier courier) {
        if (request.text("handheld_id_card") != null) {
            for (String id : request.text("handheld_id_card").split(",")) {
                if (!request.store.files.containsKey(id.trim())) {
                    throw new Refusal(400, "身份证照片不存在");
                }
            }
            courier.handheldIdCard = request.text("handheld_id_card");
        }
        if (request.text("realname") != null) {
            courier.realname = request.text("realname");
        }
        if (request.text("bank_name") != null) {
            courier.bankName = request.text("bank_name");
        }
        if (request.text("bank_num") != null) {
            courier.bankNum = request.text("bank_num");
        }
        if (request.text("bank_mobile") != null) {
            courier.bankMobile = request.text("bank_mobile");
        }
        if (request.text("address") != null) {
            courier.address = request.text("address");
        }
        if (request.text("scope_delivery") != null) {
            courier.scope = request.text("scope_delivery");
        }
        if (request.text("longitude") != null) {
            courier.lng = request.decimal("longitude");
        }
        if (request.text("latitude") != null) {
            courier.lat = request.decimal("latitude");
        }
    }

    static Map<String, Object> address(Store store, Address address) {
        return map("id", address.id, "f_name", address.name, "f_mobile", address.mobile, "f_address", address.address,
                "f_default", address.isDefault ? 1 : 0, "f_provinces_id", address.province,
                "f_city_id", address.city, "f_area_id", address.area,
                "provinces", address.province == null ? null : store.area(address.province),
                "city", address.city == null ? null : store.area(address.city),
                "area", address.area == null ? null : store.area(address.area));
    }

    static Address ownAddress(Request request, User user, String id) {
        for (Address address : request.store.addresses) {
            if (address.id.equals(id) && address.user.equals(user.id)) {
                return address;
            }
        }
        throw new Refusal(400, "地址不存在");
    }

    static void setDefault(Store store, Address chosen) {
        for (Address address : store.addresses) {
            if (address.user.equals(chosen.user)) {
                address.isDefault = address == chosen;
            }
        }
    }

    static Store.Advice advice(User user, String shop, String content) {
        Store.Advice advice = new Store.Advice();
        advice.user = user.id;
        advice.shop = shop;
        advice.content = content;
        advice.created = Store.now();
        return advice;
    }

    static Store.Favourite collected(Request request, String kind, String target) {
        User user = request.userOrNull();
        for (Store.Favourite favourite : request.store.favourites) {
            if (user != null && favourite.user.equals(user.id) && favourite.kind.equals(kind)
                    && favourite.target.equals(target)) {
                return favourite;
            }
        }
        return null;
    }

    /** Collect when not collected, else drop the favourite. */
    static Map<String, Object> toggle(Request request, String kind, String target) {
        User user = request.user();
        Store.Favourite favourite = collected(request, kind, target);
        if (favourite != null) {
            request.store.favourites.remove(favourite);
            return message("已取消收藏");
        }
        favourite = new Store.Favourite();
        favourite.user = user.id;
        favourite.kind = kind;
        favourite.target = target;
        favourite.created = Store.now();
        request.store.favourites.add(favourite);
        return message("收藏成功");
    }

    static List<Object> favourites(Request request, String kind) {
        User user = request.user();
        List<Object> list = new ArrayList<>();
        for (Store.Favourite favourite : newestFirst(request.store.favourites)) {
            if (favourite.user.equals(user.id) && favourite.kind.equals(kind)) {
                Object model = kind.equals("goods")
                        ? goodsObj(request.store, request.store.goods(favourite.target), null)
                        : shopObj(request.store, request.store.shop(favourite.target), null);
                list.add(map("created_at", favourite.created, "model_obj", model));
            }
        }
        return page(list, request);
    }

    /** The order list type of a state: 1 unpaid, 2 paid, 3 in delivery, 4 complete, 0 other. */
    static int typeOf(int status) {
        return status == 1 || status == 2 || status == 3 ? status : status == 8 || status == 9 ? 4 : 0;
    }

    static List<Object> orders(Request request, Predicate<Order> which) {
        List<Object> list = new ArrayList<>();
        for (Order order : newestFirst(new ArrayList<>(request.store.orders.values()))) {
            if (which.test(order)) {
                list.add(orderObj(request.store, order, false));
            }
        }
        return page(list, request);
    }

    static Map<String, Object> orderObj(Store store, Order order, boolean detail) {
        int count = 0;
        List<Object> lines = new ArrayList<>();
        for (Store.Line line : order.lines) {
            count += line.num;
            Goods goods = store.goods(line.goods);
            lines.add(map("goods_id", line.goods, "num", line.num, "price", line.price,
                    "goods", goods == null ? null : goodsObj(store, goods, null)));
        }
        Map<String, Object> json = map("order_sn", order.sn, "created_at", order.created,
                "type", typeOf(order.status), "status", order.status, "status_name", STATUS_NAMES[order.status],
                "goods_count", count, "business", shopObj(store, store.shop(order.shop), null), "goods", lines,
                "goods_amount", order.goodsAmount, "exp_amount", order.expAmount, "amount", order.amount);
        if (detail) {
            Courier courier = order.courier == null ? null : store.courierById(order.courier);
            // An absent text field is answered as an empty string, as the app expects of its server.
            json.putAll(map("pay_code", orEmpty(order.payCode), "cnee_name", orEmpty(order.cneeName),
                    "cnee_mobile", orEmpty(order.cneeMobile), "cnee_address", orEmpty(order.cneeAddress),
                    "courier_name", courier == null ? "" : orEmpty(courier.realname),
                    "courier_mobile", courier == null ? "" : orEmpty(courier.mobile)));
            if (order.comment != null) {
                json.put("comment", map("f_content", order.comment.content, "f_goods_star", order.comment.goods,
                        "f_business_star", order.comment.business, "f_courier_star", order.comment.courier));
            }
        }
        return json;
    }

    static Order ownOrder(Request request) {
        Order order = request.store.orders.get(request.need("order_sn"));
        if (order == null || !order.user.equals(request.user().id)) {
            throw new Refusal(400, "订单不存在");
        }
        return order;
    }

    static void moveOrder(Order order, int from, int to, String refusal) {
        if (order.status != from) {
            throw new Refusal(400, refusal);
        }
        order.status = to;
    }

    /** An unpaid order of the user, with the consignee and pay method of the pay request kept on it. */
    static Order payingOrder(Request request, String payCode) {
        Order order = ownOrder(request);
        if (order.status != 1) {
            throw new Refusal(400, "订单不是待付款状态");
        }
        order.payCode = payCode;
        order.cneeName = request.need("cnee_name");
        order.cneeMobile = request.need("cnee_mobile");
        order.cneeAddress = request.need("cnee_address");
        return order;
    }
}
