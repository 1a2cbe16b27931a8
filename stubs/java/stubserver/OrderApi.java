package stubserver;

import static stubserver.LocalServer.REFUSED;
import static stubserver.LocalServer.json;
import static stubserver.LocalServer.loggedIn;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import stubserver.LocalServer.Reply;
import stubserver.LocalServer.Req;
import stubserver.ServerData.Course;
import stubserver.ServerData.Doctor;
import stubserver.ServerData.MemberCard;
import stubserver.ServerData.Order;
import stubserver.ServerData.OrderItem;
import stubserver.ServerData.RedCode;
import stubserver.ServerData.Setmeal;

/**
 * Orders and payment, member packages and redemption codes. An order's price comes from the
 * courses and packages the server holds; a free order, or one opened with a valid invitation code,
 * is paid at once. Otherwise it stays unpaid until ServerData.confirmPayment (the payment
 * provider's notification) marks it paid; the weixin/alipay calls only hand out payment parameters.
 */
final class OrderApi {

    /** The stand-in's merchant ids: nothing is ever charged through them. */
    private static final String WX_APP_ID = "wx0000000000000000";
    private static final String WX_PARTNER_ID = "1000000000";
    private static final String ALIPAY_PARTNER = "2088000000000000";

    private OrderApi() {
    }

    static void register(LocalServer server, ServerData data) {
        server.on("POST", "lesson-doctor/api/order/save", req -> save(data, req));
        server.on("GET", "lesson-doctor/api/order/findById", req -> {
            Order order = ownOrder(data, loggedIn(data, req), req.get("orderId"));
            return order == null ? Reply.error(REFUSED, "订单不存在") : Reply.ok(orderJson(order));
        });
        server.on("GET", "lesson-doctor/api/order/myOrderList", req -> {
            Doctor doctor = loggedIn(data, req);
            List<JsonObject> list = new ArrayList<>();
            List<Order> all = new ArrayList<>(data.orders.values());
            for (int i = all.size() - 1; i >= 0; i--) {
                if (all.get(i).doctorId.equals(doctor.id)) {
                    list.add(orderJson(all.get(i)));
                }
            }
            return Reply.page(list, req);
        });
        server.on("GET", "lesson-doctor/api/order/cancel", req -> cancel(data, req));
        server.under("POST", "lesson-doctor/api/order/weixin/", req -> weixin(data, req));
        server.under("POST", "lesson-doctor/api/order/alipay/", req -> alipay(data, req));
        server.on("GET", "lesson-doctor/api/setmeal/findList", req -> setmeals(data, req));
        server.on("GET", "lesson-doctor/api/redCode/findList", req -> redCodes(data, req));
        server.on("POST", "lesson-doctor/api/redCode/verification", req -> {
            Doctor doctor = loggedIn(data, req);
            RedCode code = data.redCodes.get(req.get("code"));
            String refusal = refuseRedCode(code, req.get("code"));
            return refusal != null ? Reply.error(REFUSED, refusal) : Reply.ok(redCodeJson(code, doctor));
        });
        server.on("POST", "lesson-doctor/api/redCode/activation", req -> activate(data, req));
    }

    private static Order ownOrder(ServerData data, Doctor doctor, String orderId) {
        Order order = data.orders.get(orderId);
        return order == null || !order.doctorId.equals(doctor.id) ? null : order;
    }

    /** The price the doctor pays for a course: nothing for a membership that covers it. */
    private static BigDecimal priceFor(Doctor doctor, Course course) {
        if (course.free || course.memberType != null && doctor.listMember.contains(course.memberType)) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(course.price);
    }

    private static Setmeal setmeal(ServerData data, String id) {
        for (Setmeal setmeal : data.setmeals) {
            if (setmeal.id.equals(id)) {
                return setmeal;
            }
        }
        return null;
    }

    /** The package's price now: the discount price within the discount's period, else the list price. */
    private static BigDecimal priceNow(Setmeal setmeal, long now) {
        String at = ServerData.formatDate(now);
        if (setmeal.discountStartDate != null && setmeal.discountStartDate.compareTo(at) <= 0
                && setmeal.discountEndDate != null && at.compareTo(setmeal.discountEndDate) <= 0) {
            return new BigDecimal(setmeal.discountPrice);
        }
        return new BigDecimal(setmeal.price);
    }

    private static String addMonths(long millis, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MONTH, months);
        return ServerData.formatDay(calendar.getTimeInMillis());
    }

    /**
     * A new order for the items orderItems[i].* (or, from the credit screen, the comma list moduleId).
     * Each item is a course or a member package; prices are the server's. A course already
     * watchable is refused, but for credit management (module teach) it is chosen without an order
     * (status "1" when nothing is left to buy). code unlocks a course that needs an invitation code.
     */
    private static Reply save(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        long now = LessonApi.now();
        List<String[]> wanted = new ArrayList<>();
        for (int i = 0; !req.get("orderItems[" + i + "].recordId").isEmpty(); i++) {
            String prefix = "orderItems[" + i + "].";
            wanted.add(new String[] {req.get(prefix + "recordId"), req.get(prefix + "recordName"),
                    req.get(prefix + "quantity"), req.params.get(prefix + "ext")});
        }
        if (wanted.isEmpty()) {
            for (String id : ContentApi.commaSet(req.get("moduleId"))) {
                wanted.add(new String[] {id, null, "1", null});
            }
        }
        if (wanted.isEmpty()) {
            return Reply.error(REFUSED, "请选择要购买的内容");
        }
        String code = req.get("code");
        Order order = new Order(data.newId("o"), String.valueOf(now) + data.newId(""), doctor.id, req.get("module"),
                req.get("currency").isEmpty() ? "RMB" : req.get("currency"), ServerData.formatDate(now));
        boolean coded = false;
        String orderType = null;
        int credit = 0;
        List<Course> owned = new ArrayList<>();
        for (String[] item : wanted) {
            int quantity;
            try {
                quantity = item[2] == null || item[2].isEmpty() ? 1 : Integer.parseInt(item[2]);
            } catch (NumberFormatException e) {
                quantity = 0;
            }
            if (quantity < 1) {
                return Reply.error(REFUSED, "购买数量不正确");
            }
            Course course = data.course(item[0]);
            Setmeal setmeal = course == null ? setmeal(data, item[0]) : null;
            if (course != null) {
                if (data.canWatch(doctor, course) && !course.code) {
                    if ("teach".equals(order.module)) {
                        owned.add(course);
                        continue;
                    }
                    return Reply.error(REFUSED, "您已拥有《" + course.title + "》，无需购买");
                }
                if (course.code) {
                    // Checked here, used up only when the whole order is accepted.
                    String refusal = LessonApi.refuseModuleCode(data, doctor, course.moduleId, code);
                    if (refusal != null) {
                        return Reply.error(REFUSED, refusal);
                    }
                    coded = true;
                }
                BigDecimal price = course.code ? BigDecimal.ZERO : priceFor(doctor, course);
                order.items.add(new OrderItem(course.moduleId, course.title, 1, price.toPlainString(), item[3]));
                order.amount = order.amount.add(price);
            } else if (setmeal != null) {
                BigDecimal price = priceNow(setmeal, now);
                String ext = LocalServer.GSON.toJson(json("type", Integer.parseInt(setmeal.memberType),
                        "startDate", ServerData.formatDay(now), "endDate", addMonths(now, setmeal.months),
                        "credit", setmeal.credit));
                order.items.add(new OrderItem(setmeal.id, setmeal.name, quantity, price.toPlainString(), ext));
                order.amount = order.amount.add(price.multiply(BigDecimal.valueOf(quantity)));
                orderType = setmeal.orderType;
                credit += setmeal.credit * quantity;
            } else {
                return Reply.error(REFUSED, "商品不存在: " + item[0]);
            }
        }
        if (orderType != null) {
            // The member's name and ID number as the order form gives them, else as the account holds them.
            String name = req.get("doctorName").isEmpty() ? doctor.name : req.get("doctorName");
            String identity = req.get("identity").isEmpty() ? doctor.identity : req.get("identity");
            order.extend = LocalServer.GSON.toJson(json("orderType", orderType, "credit", credit,
                    "doctorName", name, "identity", identity));
        }
        for (Course course : owned) {
            data.choose(doctor, course.moduleId, now);
        }
        if (order.items.isEmpty()) {
            return Reply.ok(json("status", "1"));
        }
        if (coded) {
            for (OrderItem item : order.items) {
                if (data.course(item.recordId) != null && data.course(item.recordId).code) {
                    LessonApi.useModuleCode(data, doctor, item.recordId, code);
                }
            }
        }
        data.orders.put(order.id, order);
        if (order.amount.signum() == 0) {
            markPaid(data, order, coded ? "7" : "0");
        }
        return Reply.ok(json("orderId", order.id, "orderNum", order.orderNum, "payAmount", order.amount.floatValue(),
                "status", order.status, "payType", order.payType));
    }

    /** Marks an order paid by payType and delivers it: courses to watch, a membership, or redemption codes. */
    static void markPaid(ServerData data, Order order, String payType) {
        long now = LessonApi.now();
        order.status = "1";
        order.payType = payType;
        order.paymentDate = ServerData.formatDate(now);
        order.completeDate = order.paymentDate;
        Doctor doctor = data.doctors.get(order.doctorId);
        if (doctor == null) {
            return;
        }
        for (OrderItem item : order.items) {
            Course course = data.course(item.recordId);
            Setmeal setmeal = setmeal(data, item.recordId);
            if (course != null) {
                doctor.bought.add(course.moduleId);
                course.buyTimes++;
            } else if (setmeal != null && "1".equals(setmeal.orderType)) {
                for (int i = 0; i < item.quantity; i++) {
                    grantMembership(doctor, setmeal.memberType, setmeal.credit, setmeal.months);
                }
            } else if (setmeal != null) {
                for (int i = 0; i < item.quantity; i++) {
                    String code = "HX" + data.newSmsCode() + data.newId("");
                    data.redCodes.put(code, new RedCode(data.newId("rc"), code, setmeal.memberType, setmeal.credit,
                            setmeal.months, order.id, doctor.id, ServerData.formatDate(now), addMonths(now, 12)));
                }
            }
        }
    }

    /** A membership of a type for some months with some credit: a new card, or the card held is extended. */
    static void grantMembership(Doctor doctor, String type, int credit, int months) {
        long now = LessonApi.now();
        MemberCard held = null;
        for (MemberCard card : doctor.cards) {
            if (card.type.equals(type)) {
                held = card;
            }
        }
        MemberCard card;
        if (held == null) {
            card = new MemberCard(type, String.valueOf(credit), "0", ServerData.formatDay(now), addMonths(now, months));
        } else {
            long from = now;
            try {
                from = Math.max(now, new java.text.SimpleDateFormat("yyyy-MM-dd").parse(held.endDate).getTime());
            } catch (java.text.ParseException ignored) {
                // an unreadable end date counts as ended
            }
            card = new MemberCard(type, String.valueOf(Integer.parseInt(held.credit) + credit), held.usedCredit,
                    held.startDate, addMonths(from, months));
            doctor.cards.remove(held);
        }
        doctor.cards.add(card);
        if (!doctor.listMember.contains(type)) {
            doctor.listMember.add(type);
        }
        if (doctor.member == null || Integer.parseInt(type) > Integer.parseInt(doctor.member)) {
            doctor.member = type;
        }
    }

    /** An order as OrderItemBean. */
    private static JsonObject orderJson(Order order) {
        JsonArray items = new JsonArray();
        for (OrderItem item : order.items) {
            items.add(json("recordId", item.recordId, "recordName", item.recordName,
                    "quantity", String.valueOf(item.quantity), "price", item.price, "ext", item.ext));
        }
        return json("orderId", order.id, "orderNum", order.orderNum, "module", order.module,
                "status", order.status, "payType", order.payType, "currency", order.currency,
                "amount", order.amount.floatValue(), "payAmount", order.amount.floatValue(),
                "createDate", order.createDate, "paymentDate", order.paymentDate,
                "completeDate", order.completeDate, "extend", order.extend,
                "orderType", order.extend == null ? null : LocalServer.GSON.fromJson(order.extend, JsonObject.class)
                        .get("orderType").getAsString(),
                "items", items);
    }

    /** Cancels an unpaid order; a paid one cannot be, and a cancelled one stays cancelled. */
    private static Reply cancel(ServerData data, Req req) {
        Order order = ownOrder(data, loggedIn(data, req), req.get("orderId"));
        if (order == null) {
            return Reply.error(REFUSED, "订单不存在");
        }
        if ("5".equals(order.status)) {
            return Reply.error(REFUSED, "订单已取消");
        }
        if (!"0".equals(order.status)) {
            return Reply.error(REFUSED, "订单已支付，不能取消");
        }
        order.status = "5";
        return Reply.done("订单已取消");
    }

    /** The order a payment request names, or null after answering why it cannot be paid. */
    private static String refusePayment(Order order) {
        if (order == null) {
            return "订单不存在";
        }
        if ("5".equals(order.status)) {
            return "订单已取消，不能支付";
        }
        if (!"0".equals(order.status)) {
            return "订单已支付";
        }
        return null;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat payment parameters (OrderVerifyWeChatBean) for an unpaid order; the order stays unpaid. */
    private static Reply weixin(ServerData data, Req req) {
        Order order = ownOrder(data, loggedIn(data, req), req.tail);
        String refusal = refusePayment(order);
        if (refusal != null) {
            return Reply.error(REFUSED, refusal);
        }
        long timestamp = LessonApi.now() / 1000;
        String nonce = data.newToken();
        String prepayId = "wx" + timestamp + order.id;
        // The sign here is the uppercase-hex MD5 of these fields alone. WeChat Pay's MD5 signing
        // of the same sorted fields appends the merchant's API key as &key=..., so this sign does
        // not take the form the WeChat Pay service checks.
        String sign = md5("appid=" + WX_APP_ID + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=" + WX_PARTNER_ID
                + "&prepayid=" + prepayId + "&timestamp=" + timestamp);
        return Reply.ok(json("appid", WX_APP_ID, "partnerid", WX_PARTNER_ID, "prepayid", prepayId,
                "nonce_str", nonce, "package", "Sign=WXPay", "timestamp", timestamp, "sign", sign));
    }

    /** The Alipay order string for an unpaid order; the order stays unpaid. */
    private static Reply alipay(ServerData data, Req req) {
        Order order = ownOrder(data, loggedIn(data, req), req.tail);
        String refusal = refusePayment(order);
        if (refusal != null) {
            return Reply.error(REFUSED, refusal);
        }
        String subject = req.get("subject").isEmpty() ? order.items.get(0).recordName : req.get("subject");
        String body = req.get("body").isEmpty() ? subject : req.get("body");
        String content = "partner=\"" + ALIPAY_PARTNER + "\"&seller_id=\"" + ALIPAY_PARTNER + "\"&out_trade_no=\""
                + order.orderNum + "\"&subject=\"" + subject + "\"&body=\"" + body + "\"&total_fee=\""
                + order.amount.toPlainString() + "\"&notify_url=\"http://127.0.0.1/notify/alipay\"&service=\""
                + (req.get("service").isEmpty() ? "mobile.securitypay.pay" : req.get("service"))
                + "\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\""
                + (req.get("itBPay").isEmpty() ? "30m" : req.get("itBPay")) + "\"";
        return Reply.ok(content + "&sign=\"" + md5(content) + "\"&sign_type=\"MD5\"");
    }

    /** Member packages of an orderType ("1" memberships, "2" redemption codes; empty = all), as MemberServiceBean. */
    private static Reply setmeals(ServerData data, Req req) {
        loggedIn(data, req);
        List<Setmeal> found = new ArrayList<>();
        for (Setmeal setmeal : data.setmeals) {
            if (req.get("orderType").isEmpty() || req.get("orderType").equals(setmeal.orderType)) {
                found.add(setmeal);
            }
        }
        if ("typeAsc".equals(req.get("sort"))) {
            found.sort(Comparator.comparingInt(setmeal -> Integer.parseInt(setmeal.memberType)));
        }
        List<JsonObject> list = new ArrayList<>();
        for (Setmeal setmeal : found) {
            list.add(json("id", setmeal.id, "priceId", setmeal.id, "type", Integer.parseInt(setmeal.memberType),
                    "directions", setmeal.name, "credit", setmeal.credit,
                    "androidPrice", Double.parseDouble(setmeal.price), "iphonePrice", Double.parseDouble(setmeal.price),
                    "androidDiscountPrice", setmeal.discountPrice,
                    "iphoneDiscountPrice", Double.parseDouble(setmeal.discountPrice),
                    "discountStartDate", setmeal.discountStartDate, "discountEndDate", setmeal.discountEndDate));
        }
        return Reply.ok(list);
    }

    private static JsonObject redCodeJson(RedCode code, Doctor doctor) {
        return json("id", code.id, "code", code.code, "codeStr", code.code, "type", Integer.parseInt(code.memberType),
                "credit", code.credit, "orderId", code.orderId, "doctorId", code.ownerId, "coDoctorId", code.usedBy,
                "coDate", code.usedDate, "status", code.status, "createDate", code.createDate, "endDate", code.endDate);
    }

    /** The redemption codes a paid order of the doctor's produced. */
    private static Reply redCodes(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        Order order = ownOrder(data, doctor, req.get("orderId"));
        if (order == null) {
            return Reply.error(REFUSED, "订单不存在");
        }
        List<JsonObject> list = new ArrayList<>();
        for (RedCode code : data.redCodes.values()) {
            if (order.id.equals(code.orderId)) {
                list.add(redCodeJson(code, doctor));
            }
        }
        return Reply.page(list, req);
    }

    private static String refuseRedCode(RedCode code, String text) {
        if (text.isEmpty()) {
            return "请输入兑换码";
        }
        if (code == null) {
            return "兑换码不存在";
        }
        if (!"0".equals(code.status)) {
            return "兑换码已被使用";
        }
        if (code.endDate.compareTo(ServerData.formatDay(LessonApi.now())) < 0) {
            return "兑换码已过期";
        }
        return null;
    }

    /** Activates a redemption code once: the doctor gets its membership; name and ID number are saved if given. */
    private static Reply activate(ServerData data, Req req) {
        Doctor doctor = loggedIn(data, req);
        RedCode code = data.redCodes.get(req.get("code"));
        String refusal = refuseRedCode(code, req.get("code"));
        if (refusal != null) {
            return Reply.error(REFUSED, refusal);
        }
        if (!req.get("doctorName").isEmpty()) {
            doctor.name = req.get("doctorName");
        }
        if (!req.get("identity").isEmpty()) {
            doctor.identity = req.get("identity");
        }
        code.status = "1";
        code.usedBy = doctor.id;
        code.usedDate = ServerData.formatDate(LessonApi.now());
        grantMembership(doctor, code.memberType, code.credit, code.months);
        return Reply.ok(redCodeJson(code, doctor));
    }
}
