/* Stand-in for the app's backend (the maker's server cannot be had): accounts, readings, doctors, payments and content. */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * The backend's one JSON API (context roots /app, /UOTT and /service alike, any host), its two HTML pages
 * and its images, with state in memory for the run, seeded from the class path resource backend/seed.json.
 * Tests call {@link #start()} and read the state through the public members.
 */
public final class Backend {

	/** A patient account, seeded or made by register. */
	public static final class Patient {
		public int id, paymentTypeCode = 1, freeDays;
		public Integer doctorId;
		public String mobile, password, name = "", headPhoto = "", province = "", city = "", district = "", detailAdress = "", tonometerCode = "";
		public double accountBalance;
		public long freeUntil, monthlyUntil;
		public List<Relation> relations = new ArrayList<Relation>();
	}

	/** A family member a patient added. */
	public static final class Relation {
		public int id;
		public String name, mobile, relationship;
	}

	/** A blood pressure reading; type is LEFT, RIGHT, WHOLEPOINT or MYBLOODPRESSURE, time the server's yyyy-MM-dd HH:mm. */
	public static final class Reading {
		public int id, patientId, sys, dia, pulse;
		public String type, time = "";
	}

	/** An order number handed out by toOrderNo. */
	private static final class Order {
		int patientId;
		double amount;
		boolean credited;
	}

	private static final long DAY = 86400000L;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static final Map<String, String> LABELS = Map.of("LEFT", "左手血压", "RIGHT", "右手血压", "WHOLEPOINT", "整点血压", "MYBLOODPRESSURE", "我的血压");
	private static final Map<Integer, String> CODE_MSG = Map.of(4051, "验证码不存在", 4052, "验证码已过期，超过十分钟过期！", 4053, "验证码错误");
	private static final Reading NONE = new Reading();
	private static Backend instance;

	private final JsonObject seed;
	private final List<Patient> patients;
	private final List<Reading> readings;
	/** Each suggestion as {mobile, content}. */
	public final List<String[]> suggestions = new ArrayList<String[]>();
	/** The API calls (by name) that came over plain http. */
	public final Set<String> cleartext = ConcurrentHashMap.newKeySet();
	/** While set, every request fails with 503, as when the server can't be reached. */
	public volatile boolean down;
	private final Map<String, long[]> codes = new HashMap<String, long[]>();
	private final Map<String, Order> orders = new HashMap<String, Order>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private int nextId = 2000;

	private Backend() throws IOException {
		try (Reader in = new InputStreamReader(resource("seed.json"), UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		patients = GSON.fromJson(seed.get("patients"), new TypeToken<ArrayList<Patient>>() {}.getType());
		readings = GSON.fromJson(seed.get("readings"), new TypeToken<ArrayList<Reading>>() {}.getType());
		for (Patient p : patients) {
			p.freeUntil = System.currentTimeMillis() + p.freeDays * DAY;
		}
		for (Reading x : readings) {
			x.id = ++nextId;
		}
	}

	/** Starts the stand-in once per JVM (making the TLS certificate first) and returns it. */
	public static synchronized Backend start() throws Exception {
		if (instance == null) {
			instance = new Backend();
			Http.serve(instance);
		}
		return instance;
	}

	/** The verification code last issued to the mobile and not yet used, or null. */
	public synchronized String codeFor(String mobile) {
		long[] code = codes.get(mobile);
		return code == null ? null : String.valueOf(code[0]);
	}

	/** Lets a test have getVersion answer another versionCode. */
	public synchronized void setVersionCode(String versionCode) {
		seed.getAsJsonObject("version").addProperty("versionCode", versionCode);
	}

	public synchronized Patient patient(String mobile) {
		return patients.stream().filter(p -> p.mobile.equals(mobile)).findFirst().orElse(null);
	}

	/** The patient's readings, newest first. */
	public synchronized List<Reading> readings(int patientId) {
		return readings.stream().filter(x -> x.patientId == patientId)
				.sorted(Comparator.comparing((Reading x) -> x.time).thenComparingInt(x -> x.id).reversed())
				.collect(Collectors.toList());
	}

	/** {content type, body} for a path without its context root, or null for 404. */
	synchronized Object[] answer(String path, Http.Req r) throws IOException {
		String name = path.substring(path.lastIndexOf('/') + 1);
		if (path.startsWith("/front/about/")) {
			String page = name.equals("toAgreeMent") ? html("用户协议", seed.get("agreement").getAsString()) : article(r.get("id"));
			return new Object[] { "text/html;charset=UTF-8", page.getBytes(UTF_8) };
		}
		if (path.startsWith("/front/")) {
			Object json = call(name, r);
			return json == null ? null : new Object[] { "application/json;charset=UTF-8", GSON.toJson(json).getBytes(UTF_8) };
		}
		byte[] image = files.get(path);
		if (image == null && path.matches(".*\\.(png|jpe?g)")) {
			InputStream in = resource(path.substring(path.lastIndexOf('/') + 1));
			try (InputStream found = in == null ? resource("placeholder.png") : in) {
				image = found.readAllBytes();
			}
		}
		return image == null ? null : new Object[] { path.endsWith(".png") ? "image/png" : "image/jpeg", image };
	}

	private Object call(String name, Http.Req r) {
		Patient p = patients.stream().filter(q -> r.get("patient.id").equals(String.valueOf(q.id))).findFirst().orElse(null);
		return switch (name) {
		case "patientLogin" -> login(r);
		case "sendMsg" -> sendMsg(r.get("mobile"));
		case "register" -> register(r);
		case "retrievePassword" -> retrievePassword(r);
		case "modifyPassword" -> modifyPassword(p, r);
		case "showPatientProfile" -> p == null ? c(4051, "id为空") : profile(p, false);
		case "perfectData" -> perfectData(p, r);
		case "showPatientRelation" -> p == null ? c(4051, "请重新登录")
				: p.relations.isEmpty() ? c(4053, "您还没有添加亲人信息") : m("code", 4000, "relations", m("relation", p.relations));
		case "addRelationByPatient" -> addRelation(p, r);
		case "measureBloodPressure" -> measure(p, r);
		case "clickMeasure" -> r.get("patient.id").isEmpty() ? c(4051, "ID为空") : p == null ? c(4052, "请重新登录")
				: readings(p.id).isEmpty() ? List.of() : List.of(shown("左手血压", latest(p.id, "LEFT")), shown("右手血压", latest(p.id, "RIGHT")), shown("最高血压", highest(p.id)));
		case "patientHistoryBloodPage" -> p == null ? List.of() : page(readings(p.id), r.get("pageNo"), num(r.get("pageSize"), 20))
				.stream().map(x -> shown(LABELS.get(x.type), x)).collect(Collectors.toList());
		case "myWholePointBloodPressure" -> p == null ? List.of() : wholePoints(p);
		case "getPatientBlood" -> patientBlood(p == null ? -1 : p.id);
		case "tonometerPair" -> pair(p, r);
		case "breakTonometerCode" -> p == null ? c(4051, "id为空") : m("code", 4000, "tonometerCode", p.tonometerCode);
		case "heightBloodPressure" -> heightLimits(num(r.get("height"), 0));
		case "findDoctorByCondition" -> findDoctors(p, r);
		case "MyExclusiveDoctor" -> exclusiveDoctor(p);
		case "myAccountBalance" -> p == null ? c(4050, "系统异常") : m("code", 4000, "accountBalance", p.accountBalance);
		case "setUp" -> p == null ? c(4050, "系统异常") : m("code", 4000, "surplusTime", freeDaysLeft(p));
		case "getRechargeAll" -> m("code", 4000, "MedicalRecord", seed.get("recharge"));
		case "rechargeType" -> rechargeType(p, r.get("patient.paymentTypeCode"));
		case "toOrderNo" -> toOrderNo(p, r.get("orderAmount"));
		case "order" -> order(p, orders.get(r.get("orderNo")));
		case "patientInqueryDoctor" -> inquire(patient(r.get("patient.mobile")));
		case "addSuggest" -> addSuggest(patient(r.get("patient.mobile")), r.get("feedBack.content"));
		case "checkPatientDrug" -> p == null ? c(4050, "系统异常") : p.doctorId == null ? c(4054, "您还没有专属医生哦")
				: seed.getAsJsonObject("drugs").has("" + p.id) ? withCode(seed.getAsJsonObject("drugs").get("" + p.id)) : c(4053, "您没有用药信息");
		case "findMedicalRecordByDate" -> medicalRecords(p, r);
		case "getHomePage" -> seed.get("banners");
		case "userManual" -> seed.get("manuals");
		case "userPicture" -> m("code", 4000, "userPicture", seed.get("guides"));
		case "showSalesKnowledge" -> m("code", 4000, "know", seed.get("articles"));
		case "customerService" -> m("code", 4000, "data", seed.get("service"));
		case "getVersion" -> withCode(seed.get("version"));
		default -> null;
		};
	}

	/** userType 0 lets a family member in through the patient whose relation the mobile is. */
	private Object login(Http.Req r) {
		String mobile = r.get("mobile");
		boolean proxy = "0".equals(r.get("userType"));
		Patient p = patient(mobile);
		if (p == null && proxy) {
			p = patients.stream().filter(q -> q.relations.stream().anyMatch(x -> x.mobile.equals(mobile))).findFirst().orElse(null);
		}
		if (p == null) {
			return c(4051, "不存在该用户,请注册");
		}
		return p.password.equals(r.get("password")) ? profile(p, proxy) : c(4052, "密码错误");
	}

	private Map<String, Object> profile(Patient p, boolean relation) {
		return m("code", 4000, "msg", "", "id", p.id, "name", p.name, "mobile", p.mobile, "headPhoto", p.headPhoto,
				"province", p.province, "city", p.city, "district", p.district, "detailAdress", p.detailAdress,
				"relation", relation, "isRelation", relation);
	}

	private Object sendMsg(String mobile) {
		if (!mobile.matches("1\\d{10}")) {
			return c(4050, "发送失败");
		}
		codes.put(mobile, new long[] { 100000 + random.nextInt(900000), System.currentTimeMillis() });
		return c(4000, "发送成功");
	}

	/** 4000 and the code used up, or 4051 none issued, 4052 older than ten minutes, 4053 wrong. */
	private int checkCode(String mobile, String sent) {
		long[] code = codes.get(mobile);
		if (code == null) {
			return 4051;
		}
		if (System.currentTimeMillis() - code[1] > 10 * 60000L) {
			return 4052;
		}
		if (!sent.equals(String.valueOf(code[0]))) {
			return 4053;
		}
		codes.remove(mobile);
		return 4000;
	}

	private Object register(Http.Req r) {
		String mobile = r.get("patient.mobile");
		if (patient(mobile) != null) {
			return c(4054, "手机号已被注册！");
		}
		int code = r.get("patient.password").isEmpty() ? 4050 : checkCode(mobile, r.get("sendCode"));
		if (code == 4000) {
			addPatient(mobile, r.get("patient.password"));
		}
		return c(code, code == 4000 ? "注册成功" : CODE_MSG.getOrDefault(code, "注册失败"));
	}

	/** Creates a patient as register does; tests that change an account make their own with it. */
	public synchronized Patient addPatient(String mobile, String password) {
		Patient p = new Patient();
		p.id = ++nextId;
		p.mobile = mobile;
		p.password = password;
		p.freeUntil = System.currentTimeMillis() + seed.get("newFreeDays").getAsInt() * DAY;
		patients.add(p);
		return p;
	}

	private Object retrievePassword(Http.Req r) {
		Patient p = patient(r.get("patient.mobile"));
		if (p == null) {
			return c(4054, "该手机号未注册");
		}
		int code = r.get("patient.password").isEmpty() ? 4050 : checkCode(p.mobile, r.get("sendCode"));
		if (code == 4000) {
			p.password = r.get("patient.password");
		}
		return c(code, code == 4000 ? "密码重置成功，请重新登录" : CODE_MSG.getOrDefault(code, "找回密码失败"));
	}

	private Object modifyPassword(Patient p, Http.Req r) {
		String password = r.get("patient.password");
		if (p == null) {
			return c(4051, "请重新登录");
		}
		if (!p.password.equals(r.get("oldPwd"))) {
			return c(4054, "旧密码不正确");
		}
		if (password.equals(p.password)) {
			return c(4055, "新密码和旧密码不能相同");
		}
		if (password.isEmpty()) {
			return c(4050, "修改失败");
		}
		p.password = password;
		return c(4000, "修改密码成功");
	}

	/** Stores the profile and the optional head photo, served back under /app, /files and /UOTT. */
	private Object perfectData(Patient p, Http.Req r) {
		if (p == null) {
			return c(4050, "系统异常");
		}
		p.name = r.params.getOrDefault("patient.name", p.name);
		p.province = r.params.getOrDefault("patient.province", p.province);
		p.city = r.params.getOrDefault("patient.city", p.city);
		p.district = r.params.getOrDefault("patient.district", p.district);
		p.detailAdress = r.params.getOrDefault("patient.detailAdress", p.detailAdress);
		if (r.file != null) {
			p.headPhoto = "/upload/head/" + p.id + "_" + System.currentTimeMillis() + (r.fileName.endsWith(".png") ? ".png" : ".jpg");
			files.put(p.headPhoto, r.file);
		}
		return m("code", 4000, "msg", "修改成功", "name", p.name, "headPhoto", p.headPhoto);
	}

	private Object addRelation(Patient p, Http.Req r) {
		if (p == null) {
			return c(4051, "id不存在");
		}
		Relation x = new Relation();
		x.mobile = r.get("relation.mobile");
		x.name = r.get("relation.name");
		x.relationship = r.get("relation.relationship");
		if (x.mobile.isEmpty() || x.name.isEmpty() || x.relationship.isEmpty()) {
			return c(4050, "系统异常");
		}
		x.id = ++nextId;
		p.relations.add(x);
		return c(4000, "添加亲人信息成功");
	}

	/** Stores a reading at the server's time; one WHOLEPOINT reading per clock hour. */
	private Object measure(Patient p, Http.Req r) {
		Reading x = new Reading();
		x.type = r.get("MEASURE_TYPE");
		x.sys = num(r.get("BLOOD_PRESSURE_SYSTOLIC"), 0);
		x.dia = num(r.get("BLOOD_PRESSURE_DIASTOLIC"), 0);
		x.pulse = num(r.get("MY_PULSE"), 0);
		x.time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		if (p == null) {
			return c(4051, "请重新登录");
		}
		if (!LABELS.containsKey(x.type) || x.sys <= 0 || x.dia <= 0) {
			return c(4050, "系统异常");
		}
		if (x.type.equals("WHOLEPOINT") && readings(p.id).stream().anyMatch(y -> y.type.equals("WHOLEPOINT") && y.time.startsWith(x.time.substring(0, 13)))) {
			return c(4052, "请一个小时后再测量");
		}
		x.id = ++nextId;
		x.patientId = p.id;
		readings.add(x);
		return c(4000, "上传成功");
	}

	private Reading latest(int patientId, String type) {
		return readings(patientId).stream().filter(x -> x.type.equals(type)).findFirst().orElse(NONE);
	}

	/** The WHOLEPOINT readings of the latest day that has any, newest first. */
	private List<Reading> lastWholePointDay(int patientId) {
		String day = date(latest(patientId, "WHOLEPOINT"));
		return readings(patientId).stream().filter(x -> x.type.equals("WHOLEPOINT") && date(x).equals(day)).collect(Collectors.toList());
	}

	private Reading highest(int patientId) {
		return lastWholePointDay(patientId).stream().max(Comparator.comparingInt(x -> x.sys)).orElse(NONE);
	}

	private static String date(Reading x) {
		return x.time.split(" ")[0];
	}

	private static int hour(Reading x) {
		return num(x.time.replaceAll(".* (\\d\\d):.*", "$1"), 0);
	}

	private static Map<String, Object> shown(String label, Reading x) {
		return m("measureType", label, "measureTime", x.time, "systolicPressure", x.sys, "diastolicPressure", x.dia, "pulse", x.pulse);
	}

	private Object wholePoints(Patient p) {
		List<Reading> day = lastWholePointDay(p.id);
		Collections.reverse(day);
		return day.stream().map(x -> m("id", x.id, "measureDate", date(x), "hour", hour(x),
				"systolicPressure", x.sys, "diastolicPressure", x.dia)).collect(Collectors.toList());
	}

	private Object patientBlood(int patientId) {
		Reading left = latest(patientId, "LEFT"), right = latest(patientId, "RIGHT"), high = highest(patientId);
		return m("code", "4000", "msg", "", "left", m("systolicPressure", left.sys, "diastolicPressure", left.dia),
				"right", m("systolicPressure", right.sys, "diastolicPressure", right.dia),
				"height", m("date", date(high), "hour", hour(high), "systolicPressure", high.sys, "diastolicPressure", high.dia));
	}

	/** Binds one monitor to one patient. */
	private Object pair(Patient p, Http.Req r) {
		String code = r.get("tonometerCode");
		if (r.get("patient.id").isEmpty()) {
			return c(4051, "重新登录(id为空)");
		}
		if (p == null) {
			return c(4055, "请先注册");
		}
		if (code.isEmpty()) {
			return c(4052, "配对失败");
		}
		if (patients.stream().anyMatch(q -> q != p && code.equals(q.tonometerCode))) {
			return c(4053, "一个血压计只能配对一个患者");
		}
		if (!p.tonometerCode.isEmpty() && !p.tonometerCode.equals(code)) {
			return c(4054, "您已经配对过血压计了，不能改变");
		}
		p.tonometerCode = code;
		return c(4000, "配对成功");
	}

	/** The stand-in's own rule: the upper limits grow with the height, each range 30 (systolic) or 20 (diastolic) wide. */
	private static Object heightLimits(int height) {
		if (height < 50 || height > 250) {
			return m("code", "4050", "msg", "身高无效");
		}
		int systolic = 90 + height / 5, diastolic = 50 + height / 6;
		return m("heightSystolicToplimit", "" + systolic, "heightSystolicLowerlimit", "" + (systolic - 30),
				"heightDiastolicToplimit", "" + diastolic, "heightDiastolicLowerlimit", "" + (diastolic - 20), "msg", "");
	}

	/** Seeded doctors of the area, 10 a page; errors carry a string code. */
	private Object findDoctors(Patient p, Http.Req r) {
		String[] area = { r.get("doctor.province"), r.get("doctor.city"), r.get("doctor.district") };
		if (p == null) {
			return m("code", "4051", "msg", "请重新登录");
		}
		for (int i = 0; i < 3; i++) {
			if (area[i].isEmpty()) {
				return m("code", "" + (4053 + i), "msg", "请选择" + "省市区".charAt(i));
			}
		}
		List<JsonElement> found = new ArrayList<JsonElement>();
		for (JsonElement d : seed.getAsJsonArray("doctors")) {
			JsonObject o = d.getAsJsonObject();
			if (area[0].equals(o.get("province").getAsString()) && area[1].equals(o.get("city").getAsString())
					&& area[2].equals(o.get("district").getAsString())) {
				found.add(d);
			}
		}
		List<JsonElement> page = page(found, r.get("pageNo"), 10);
		return page.isEmpty() ? m("code", "4056", "msg", "该区域没有医生信息") : page;
	}

	private int freeDaysLeft(Patient p) {
		return (int) Math.max(0, (p.freeUntil - System.currentTimeMillis() + DAY - 1) / DAY);
	}

	/** Free days left or a running monthly plan: consultations cost nothing. */
	private boolean covered(Patient p) {
		return freeDaysLeft(p) > 0 || p.monthlyUntil > System.currentTimeMillis();
	}

	private double fee(String key) {
		return seed.get(key).getAsDouble();
	}

	/** 4000 may chat, 4053 no doctor, 4055 (flag "1") free period over but the balance pays, 4054 balance too low. */
	private Object exclusiveDoctor(Patient p) {
		if (p == null) {
			return c(4052, "请注册后再进行操作");
		}
		JsonObject d = byId(seed.getAsJsonArray("doctors"), "" + p.doctorId);
		if (d == null) {
			return c(4053, "您还没有专属医生哦，快去添加吧");
		}
		int code = covered(p) ? 4000 : p.accountBalance >= fee("consultFee") ? 4055 : 4054;
		Map<String, Object> answer = c(code, code == 4055 ? "您的免费期已过，每次咨询收费" + fee("consultFee") + "元" : code == 4054 ? "您的余额不足" : "");
		answer.put("flag", code == 4055 ? "1" : "0");
		answer.put("data", m("doctorName", d.get("name").getAsString(), "doctorMobile", d.get("mobile").getAsString(),
				"doctorHeadPhoto", d.get("headPhoto").getAsString(), "accountBalance", p.accountBalance,
				"hasManyDay", freeDaysLeft(p), "paymentTypeCode", p.paymentTypeCode));
		return answer;
	}

	/** 1 pay per consultation, 2 monthly: takes the monthly fee and runs to the month's end. */
	private Object rechargeType(Patient p, String type) {
		boolean monthly = p != null && p.monthlyUntil > System.currentTimeMillis();
		if (p == null || !type.matches("[12]")) {
			return c(4050, "支付失败");
		}
		if (monthly) {
			return type.equals("1") ? c(4055, "您已经选择了包月") : c(4054, "您本月的包月还没过期");
		}
		if (type.equals("2")) {
			if (p.accountBalance < fee("monthlyFee")) {
				return c(4053, "您的账户余额不足");
			}
			p.accountBalance -= fee("monthlyFee");
			p.monthlyUntil = LocalDate.now().plusMonths(1).withDayOfMonth(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
		}
		p.paymentTypeCode = Integer.parseInt(type);
		return c(4000, "设置成功");
	}

	private Object toOrderNo(Patient p, String amount) {
		Order o = new Order();
		try {
			o.amount = Double.parseDouble(amount);
		} catch (NumberFormatException e) {
			o.amount = 0;
		}
		if (p == null || !(o.amount > 0)) {
			return c(4050, "下单失败");
		}
		o.patientId = p.id;
		String orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + (++nextId);
		orders.put(orderNo, o);
		return m("code", 4000, "orderNo", orderNo);
	}

	/** Credits the patient with an order from toOrderNo, once. */
	private Object order(Patient p, Order o) {
		if (p == null || o == null || o.credited || o.patientId != p.id) {
			return c(4050, "支付失败");
		}
		o.credited = true;
		p.accountBalance += o.amount;
		return m("code", 4000, "accountBalance", p.accountBalance);
	}

	/** Charges one consultation unless free days or a monthly plan cover it. */
	private Object inquire(Patient p) {
		if (p == null) {
			return c(4050, "请登录");
		}
		if (p.doctorId == null) {
			return c(4053, "您还没有专属医生哦");
		}
		if (!covered(p)) {
			if (p.accountBalance < fee("consultFee")) {
				return c(4054, "您的余额不足");
			}
			p.accountBalance -= fee("consultFee");
		}
		return m("code", 4000, "accountBalance", p.accountBalance);
	}

	private Object addSuggest(Patient p, String content) {
		if (p == null) {
			return c(4050, "请登录");
		}
		suggestions.add(new String[] { p.mobile, content });
		return c(4000, "感谢您的建议");
	}

	/** The seeded records, newest first, pageSize a page; FIND keeps one date. */
	private Object medicalRecords(Patient p, Http.Req r) {
		if (p == null) {
			return c(4050, "系统异常");
		}
		boolean find = "FIND".equals(r.get("MedicalRecordType"));
		List<JsonElement> found = new ArrayList<JsonElement>();
		JsonElement all = seed.getAsJsonObject("records").get("" + p.id);
		for (JsonElement e : all == null ? new JsonArray() : all.getAsJsonArray()) {
			if (!find || e.getAsJsonObject().get("createTime").getAsString().startsWith(r.get("MedicalRecordDate"))) {
				found.add(e);
			}
		}
		if (find && found.isEmpty()) {
			return c(4055, "暂无数据");
		}
		List<JsonElement> page = page(found, r.get("pageNo"), num(r.get("pageSize"), 5));
		return page.isEmpty() ? c(4053, "您还没有创建病历") : m("code", 4000, "MedicalRecord", page);
	}

	private String article(String id) {
		JsonObject a = byId(seed.getAsJsonArray("articles"), id);
		return a == null ? html("文章不存在", "") : html(a.get("title").getAsString(), a.get("content").getAsString());
	}

	private static String html(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + text + "</p></body></html>";
	}

	private static JsonObject byId(JsonArray array, String id) {
		for (JsonElement e : array) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject withCode(JsonElement e) {
		JsonObject o = e.getAsJsonObject().deepCopy();
		o.addProperty("code", 4000);
		return o;
	}

	private static <T> List<T> page(List<T> all, String pageNo, int size) {
		int from = (Math.max(1, num(pageNo, 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static int num(String text, int otherwise) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static Map<String, Object> c(int code, String msg) {
		return m("code", code, "msg", msg);
	}

	private static Map<String, Object> m(Object... keysAndValues) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static InputStream resource(String name) {
		return Backend.class.getClassLoader().getResourceAsStream("backend/" + name);
	}
}
