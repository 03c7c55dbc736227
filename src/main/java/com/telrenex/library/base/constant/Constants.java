/*
 * Holds app-wide constant strings and numbers, plus a few mutable static fields that any code can
 * change at run time. The two storage directory paths are built once, when the class is first
 * initialized.
 */
package com.telrenex.library.base.constant;

import com.telrenex.library.tool.SystemUtil;

import java.io.File;

public class Constants {

    public static final String APP_NAME = "XIAO_XIAO_SELLER";
    public static final Boolean IM_USABLE = true;//判断IM消息是否可用

    //账号
    public static final String ACCOUNT = "account";
    //密码
    public static final String PASSWORD = "password";
    public static final String NAME = "name";

    //电话
    public static final String PHONE = "phone";
    public static final String SMS_CODE = "sms_code";

    public static final String TEL = "tel";
    public static final String RETRIEVE = "retrieve";
    public static final String CHANGE = "change";

    //机构首页
    public static final String TIME = "time";
    public static final String COUNT = "count";
    public static final String NURSE_NUM = "nurse_num";
    //标签管理
    public static final String LABEL_PRODUCT = "product";
    public static final String LABEL_KIND = "kind";

    public static final String ID = "id";
    public static final String LABEL_TYPE = "label_type";

    public static final String INFORMATION_HINT_SMALL = "hint_small";
    public static final String INFORMATION_HINT_BIG = "hint_big";
    public static final String INFORMATION_NOW = "now";
    public static final String INFORMATION_TITLE = "title";

    public static final String INFORMATION_TAG = "tag";
    public static final String INFORMATION_UNIT = "unit";

    public static final String MODE = "mode";

    public static final String IS_FIRST = "isFirst";

    public static final String OWNER = "owner";

    public static final String BED_FEE = "bed_fee";

    public static final String PATH_APP = "/sellerFiles";
    /**
     * Evaluated once at class load: the SD card path from SystemUtil, then /sellerFiles, the
     * platform separator and saveImage/. For a path of /sdcard with no trailing slash, the result
     * is /sdcard/sellerFiles/saveImage/.
     */
    public static final String ENVIROMENT_DIR_SAVE = SystemUtil.getSdcardPath() + PATH_APP + File.separator + "saveImage/";
    public static final String ENVIROMENT_DIR_CACHE = SystemUtil.getSdcardPath() + PATH_APP + File.separator + "fileCache/";

    /**
     * Not final: a shared counter that any class may read or change, starting at 0.
     */
    public static int SUM_COUNT = 0;
    public static String FEEKBACK = "feekback";// 关于反馈
    public static String FEEKBACK_LIST = "feekback_list";// 关于反馈

    public static final String FEEDBACK_HINT = "masking";// 反馈内容的遮盖

    //权限
    public static final int Premission_CAMERE_OK = 105;
    public static final int Premission_RECORD_AUDIO_OK = 106;
    public static final int Premission_READ_PHONE_STATE_OK = 107;

    /**
     * Also not final, so one assignment changes the value every reader sees; it starts as false.
     */
    public static boolean CAN_IMAGE = false;//表示判断图片能加载 默认不能加载图片
    public static final int CAMEA_OK = 105;
    /**
     * CAMEA_OK and Pic_OK hold 105 and 106, the same values as the camera and audio permission
     * codes, so a handler that switches on the number alone cannot tell these requests apart.
     */
    public static final int Pic_OK = 106;




}
