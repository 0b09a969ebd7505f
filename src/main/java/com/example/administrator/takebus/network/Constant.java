/*
 * Holds every server endpoint as a full URL, built by appending an action name to one shared route
 * prefix, plus a few fixed values used elsewhere in the app.
 */
package com.example.administrator.takebus.network;

/**
 * 请求地址与常量。服务器根地址由系统属性 takebus.server 设定，默认指向本机的替代服务器。
 */
public class Constant {

    /**
     * Read once when the class is initialised, so the system property must be set before any field
     * here is first touched; later changes have no effect.
     */
    public static final String BASEPATH2 = System.getProperty("takebus.server", "http://127.0.0.1:8080");
    /**
     * Every endpoint is this prefix plus its action, e.g. NOMALLINECALLCARREQUESTPATH is the root
     * followed by "/index.php?s=/App/App/nomalcallcar".
     */
    private static final String APP = BASEPATH2 + "/index.php?s=/App/App/";

    public static final String REGIYZMPATH = APP + "regiyzm";
    public static final String REGISTERPATH = APP + "register";
    public static final String LOGIN = APP + "login";
    public static final String RETRPASSWORDYZMPATH = APP + "retrpasswordyzm";
    public static final String RETRPASSWORDPATH = APP + "retrpassword";
    public static final String XIUGAIMIMAREQUESTPATH = APP + "xiugaimima";
    public static final String GETPERSONINFOPATH = APP + "getpersoninfo";
    public static final String SAVENICKNAMEPATH = APP + "savenickname";
    public static final String PERSONMSGREQUESTPATH = APP + "personmsg";
    public static final String PERSONMSGOKPOPREQUESTPATH = APP + "personmsgok";
    public static final String MYMSGINFOHAVEREQUESTPATH = APP + "mymsginfo";
    public static final String MYMSGCLEARREQUESTPATH = APP + "mymsgclear";
    public static final String DIAPHONEREQUESTPATH = APP + "diaphone";
    public static final String FEEDBACKREQUESTPATH = APP + "feedback";
    public static final String APPUPDATEUSERCHECKPATH = APP + "appupdate";
    public static final String REGULARROUTSESELECTREQUESTPATH = APP + "regularroutes";
    public static final String REGULAROKCALLCARFREQUESTPATH = APP + "regularcallcar";
    public static final String NOMALLINECALLCARREQUESTPATH = APP + "nomalcallcar";
    public static final String NORWAITREQUESTPATH = APP + "norwait";
    public static final String NORWAITORDERCANCELREQUESTCODE = APP + "norwaitcancel";
    public static final String ORDERWHOLEREQUESTPATH = APP + "orderwhole";
    public static final String ORDERINGREQUESTPATH = APP + "ordering";
    public static final String RENTCARACREQUESTPATH = APP + "rentcar";
    public static final String RENTCARDETAILSREQUESTPATH = APP + "rentcardetails";
    public static final String PAYMONEY = APP + "paymoney";
    public static final String PAYWEIXIN = APP + "payweixin";
    public static final String ORDERPAYXIANXIAPAY = APP + "payxianxia";

    /**
     * Tab titles in display order: all, in progress, finished.
     */
    public static final String[] tabs = {"全部", "进行中", "已完成"};
    public static final String IMAGE_FILE_NAME = "takebus_portrait.jpg";
    public static final int output_X = 480;
    public static final int output_Y = 480;
    public static final String ak = "";
    public static final String mcode = "";
}
