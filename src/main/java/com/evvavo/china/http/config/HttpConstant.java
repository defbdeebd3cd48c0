/*
 * Builds every backend address by appending a fixed name to BASE, which is HOST followed by
 * "/yoga/". Files go under upload/, pages under names such as article/ or share/activity/, and
 * requests use the bare endpoint name, such as login or getVideos. All these constants are static
 * final and computed once when the class loads, so each one captures HOST as it stands at that
 * moment. Callers append ids or queries themselves; activityDetailPage and goodsDetailPage end
 * without a slash, so what follows them brings its own separator, such as "?aid=". IMG_URL and
 * PHOTO_URL are the same string.
 */
package com.evvavo.china.http.config;

/**
 * Addresses of the backend, all built from one base address: the system property "yoga.host",
 * which defaults to this machine.
 */
public class HttpConstant {
	/**
	 * Read once at class load, so yoga.host must be set before any code touches this class. HOST
	 * is not final, but assigning it later leaves BASE and every address built from it unchanged,
	 * since they were already computed. The value should hold scheme and port and end without a
	 * slash, as the default does.
	 */
	public static String HOST = System.getProperty("yoga.host", "http://127.0.0.1:8089");
	/**
	 * Every other constant starts with this string; e.g. with the default HOST, BASE + "login" is
	 * the default host followed by /yoga/login. A trailing slash in yoga.host would put two
	 * slashes before yoga.
	 */
	public static final String BASE = HOST + "/yoga/";
	/** Files: image and photo paths are appended to these. */
	public static final String IMG_URL = BASE + "upload/", PHOTO_URL = BASE + "upload/";
	/** Pages: an id (or "?aid=", "?gid=") is appended. */
	public static final String document = BASE + "document/", page = BASE + "page/", article_page = BASE + "article/",
			funLife_page = BASE + "funLife/", activityDetailPage = BASE + "activityDetail", goodsDetailPage = BASE + "goodsDetail",
			map = BASE + "map/", activity_share = BASE + "share/activity/", article_share = BASE + "share/article/",
			funLife_share = BASE + "share/funLife/", PAY_CALLBACK_WX = BASE + "payCallbackWx";
	/** Requests. */
	public static final String
			activity_apply = BASE + "activity_apply", activity_edit = BASE + "activity_edit", address_add = BASE + "address_add", address_delete = BASE + "address_delete", address_edit = BASE + "address_edit", album_add = BASE + "album_add",
			album_delete = BASE + "album_delete", album_edit = BASE + "album_edit", banner = BASE + "banner", buyAmount = BASE + "buyAmount",
			buyYcoins = BASE + "buyYcoins", cardAdd = BASE + "cardAdd", class_add = BASE + "class_add", collect_add = BASE + "collect_add",
			collect_delete = BASE + "collect_delete", comment_add = BASE + "comment_add", course_buy = BASE + "course_buy", course_edit = BASE + "course_edit",
			course_getAppointState = BASE + "course_getAppointState", fans_add = BASE + "fans_add", fans_delete = BASE + "fans_delete", forgetPwd = BASE + "forgetPwd",
			foundPay = BASE + "foundPay", getActivityApplys = BASE + "getActivityApplys", getActivityDetail = BASE + "getActivityDetail", getActivitys = BASE + "getActivitys",
			getAlbums = BASE + "getAlbums", getAllCourses = BASE + "getAllCourses", getAllTeacher = BASE + "getAllTeacher", getApplyDetail = BASE + "getApplyDetail",
			getAppointState = BASE + "getAppointState", getArticleDetail = BASE + "getArticleDetail", getCommentDetail = BASE + "getCommentDetail", getComments = BASE + "getComments",
			getCommercialDetail = BASE + "getCommercialDetail", getCommercials = BASE + "getCommercials", getCoupons = BASE + "getCoupons", getCourseDetail = BASE + "getCourseDetail",
			getCourseWtihComents = BASE + "getCourseWtihComents", getCourses = BASE + "getCourses", getFans = BASE + "getFans", getFollows = BASE + "getFollows",
			getFunLifeDetail = BASE + "getFunLifeDetail", getFunLifes = BASE + "getFunLifes", getGoodDetail = BASE + "getGoodDetail", getHomePageItems = BASE + "getHomePageItems",
			getMemberAddress = BASE + "getMemberAddress", getMemberCardDetail = BASE + "getMemberCardDetail", getMemberCards = BASE + "getMemberCards", getMemberTends = BASE + "getMemberTends",
			getMyCards = BASE + "getMyCards", getMyComments = BASE + "getMyComments", getMyCommercials = BASE + "getMyCommercials", getOne = BASE + "getOne",
			getPersonStoryTypes = BASE + "getPersonStoryTypes", getPersonStorys = BASE + "getPersonStorys", getPersonalTeachers = BASE + "getPersonalTeachers", getPhotos = BASE + "getPhotos",
			getPictures = BASE + "getPictures", getPrivateTimes = BASE + "getPrivateTimes", getRecreationDetail = BASE + "getRecreationDetail", getRecreations = BASE + "getRecreations", getSearchItemsByType = BASE + "getSearchItemsByType",
			getSignCalendar = BASE + "getSignCalendar", getSystemMsg = BASE + "getSystemMsg", getTeacherArticles = BASE + "getTeacherArticles", getTeacherDetail = BASE + "getTeacherDetail",
			getTeachers = BASE + "getTeachers", getThemes = BASE + "getThemes", getUserInfo = BASE + "getUserInfo", getVerificationCode = BASE + "getVerificationCode",
			getVideoDetail = BASE + "getVideoDetail", getVideoTypes = BASE + "getVideoTypes", getVideos = BASE + "getVideos", goSign = BASE + "goSign", goods_buy = BASE + "goods_buy",
			login = BASE + "login", logout = BASE + "logout", messageDetail = BASE + "messageDetail", myCollect = BASE + "myCollect",
			orderDetail = BASE + "orderDetail", orderList = BASE + "orderList", photo_add = BASE + "photo_add", photo_delete = BASE + "photo_delete", private_add = BASE + "private_add",
			records = BASE + "records", recreation_add = BASE + "recreation_add", recreation_delete = BASE + "recreation_delete", redDot = BASE + "redDot",
			regist = BASE + "regist", report_add = BASE + "report_add", stepList = BASE + "stepList", suggestion_add = BASE + "suggestion_add",
			support_add = BASE + "support_add", support_delete = BASE + "support_delete", teacher_add = BASE + "teacher_add", tend_add = BASE + "tend_add",
			thridLogin = BASE + "thridLogin", toReward = BASE + "toReward", uncommentCount = BASE + "uncommentCount", user_edit = BASE + "user_edit", video_buy = BASE + "video_buy",
			withdraw = BASE + "withdraw";
}
