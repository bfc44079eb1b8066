/* Stand-in for the app's server: the in-memory state of the API stand-in, seeded from seed.json. */
package stubserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state of the API stand-in, seeded from /stubserver/seed.json. Tests may read and change it
 * (under {@code synchronized (store)}).
 */
public class Store {

    public static class Area {
        public String id;
        public String pid;
        public String name;
    }

    /** A platform category or a shop's goods category; top level has pid "0". */
    public static class Category {
        public String id;
        public String pid;
        public String name;
    }

    public static class PlatformGoods {
        public String id;
        public String cat;
        public String name;
        public String specs;
        public String img;
        public double price;
    }

    /** fee: delivery fee; privilege: taken off the fee once the goods reach achieve. */
    public static class Shop {
        public String id;
        public String name;
        public String address;
        public String phone;
        public String img;
        public String imid;
        public String imPwd;
        public double lng;
        public double lat;
        public double fee;
        public double achieve;
        public double privilege;
        public List<String> banners = new ArrayList<>();
        public List<Category> cats = new ArrayList<>();
    }

    /** A shop's goods; platform names the platform goods it is an offer of. */
    public static class Goods {
        public String id;
        public String shop;
        public String cat;
        public String platform;
        public String name;
        public String specs;
        public String img;
        public double price;
        public int stock;
        public int sales;
        public boolean recommend;
        public List<String> imgs = new ArrayList<>();
    }

    public static class Banner {
        public String id;
        public String img;
        public String link;
        public String type;
    }

    public static class Ad {
        public String type;
        public String name;
        public List<String> goods = new ArrayList<>();
    }

    public static class Coopen {
        public String img;
        public String url;
    }

    /** avatar: an uploaded file id or a seeded image name. */
    public static class User {
        public String id;
        public String mobile;
        public String password;
        public String nickname;
        public String realname;
        public String birthday;
        public String avatar;
        public String imid;
        public String imPwd;
        public int sex;
    }

    /** status "1" under review, "-1" refused, "2" approved; isOrder "1" taking orders. */
    public static class Courier {
        public String id;
        public String mobile;
        public String password;
        public String realname;
        public String bankName;
        public String bankNum;
        public String bankMobile;
        public String scope;
        public String handheldIdCard;
        public String status;
        public String isOrder;
        public String address;
        public double lng;
        public double lat;
        public double balance;
    }

    public static class Address {
        public String id;
        public String user;
        public String name;
        public String mobile;
        public String address;
        public String province;
        public String city;
        public String area;
        public boolean isDefault;
    }

    /** status: 1 unpaid, 2 paid, 3 in delivery, 6 cancelled, 8 complete, 9 evaluated; payCode 1 WeChat, 2 Alipay. */
    public static class Order {
        public String sn;
        public String user;
        public String shop;
        public String courier;
        public String created;
        public String payCode;
        public String cneeName;
        public String cneeMobile;
        public String cneeAddress;
        public int status;
        public double goodsAmount;
        public double expAmount;
        public double amount;
        public List<Line> lines = new ArrayList<>();
        public Comment comment;
    }

    public static class Line {
        public String goods;
        public int num;
        public double price;
    }

    public static class Comment {
        public String content;
        public int goods;
        public int business;
        public int courier;
    }

    /** user null: a message to every user; deletedBy: the users who deleted it. */
    public static class Message {
        public String id;
        public String user;
        public String title;
        public String content;
        public String created;
        public Set<String> deletedBy = new HashSet<>();
    }

    /** kind "goods" or "shop". */
    public static class Favourite {
        public String user;
        public String kind;
        public String target;
        public String created;
    }

    /** shop null for feedback on the app. */
    public static class Advice {
        public String user;
        public String shop;
        public String content;
        public String created;
    }

    /** status 0 checking, 1 done, 2 refused. */
    public static class Withdrawal {
        public String courier;
        public String created;
        public double amount;
        public int status;
    }

    public static class FileData {
        public String type;
        public byte[] bytes;
    }

    public List<Area> areas = new ArrayList<>();
    public List<Category> platformCats = new ArrayList<>();
    public List<PlatformGoods> platformGoods = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Goods> goods = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Ad> ads = new ArrayList<>();
    public Coopen coopen;
    /** by mobile */
    public Map<String, User> users = new LinkedHashMap<>();
    /** by mobile */
    public Map<String, Courier> couriers = new LinkedHashMap<>();
    /** by mobile: the code last sent and not yet used */
    public Map<String, String> smsCodes = new LinkedHashMap<>();
    public Map<String, User> userTokens = new LinkedHashMap<>();
    public Map<String, Courier> courierTokens = new LinkedHashMap<>();
    public List<Address> addresses = new ArrayList<>();
    /** by order_sn, oldest first */
    public Map<String, Order> orders = new LinkedHashMap<>();
    public List<Message> messages = new ArrayList<>();
    public List<Favourite> favourites = new ArrayList<>();
    public List<Advice> feedback = new ArrayList<>();
    public List<Advice> advice = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    /** uploaded files by id */
    public Map<String, FileData> files = new LinkedHashMap<>();
    public int nextId = 1000;

    static Store seed() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/stubserver/seed.json"),
                StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (Exception exception) {
            throw new IllegalStateException("seed.json", exception);
        }
    }

    public String newId() {
        return String.valueOf(++nextId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public Shop shop(String id) {
        for (Shop shop : shops) {
            if (shop.id.equals(id)) {
                return shop;
            }
        }
        return null;
    }

    public Goods goods(String id) {
        for (Goods item : goods) {
            if (item.id.equals(id)) {
                return item;
            }
        }
        return null;
    }

    public Area area(String id) {
        for (Area area : areas) {
            if (area.id.equals(id)) {
                return area;
            }
        }
        return null;
    }

    public Courier courierById(String id) {
        for (Courier courier : couriers.values()) {
            if (courier.id.equals(id)) {
                return courier;
            }
        }
        return null;
    }
}
