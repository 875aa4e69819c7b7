package dalbelia.idcard.android;

/**
 * A plain holder with no checks. The String fields start empty rather than null, while nSubID,
 * nv21bytes and array start null.
 * The crop bounds and nRotateType carry no initializer, so each is 0 until set.
 */
public class RecogParameterMessage {

	public int nTypeInitIDCard = 0;

	public int nTypeLoadImageToMemory = 0;

	public int nMainID = 2;

	// 子类型ID
	public int[] nSubID;

	// 在识别完成后是否获取SubID 默认获取
	public boolean GetSubID = true;

	// 头像保存的路径
	public String lpHeadFileName = "";

	// 图片的绝对地址
	public String lpFileName = "";

	// 获取igvf版本信息
	public boolean GetVersionInfo = true;

	// 授权sn传入的参数
	public String sn = "";

	// 授权logo传入的参数
	public String logo = "";

	// 是否对切边正常输出进行区分使用【true是裁切之前；false不是裁切之前】
	public boolean isCut = false;

	// 授权文件所在地址
	public String authfile = "";

	// 是否自动识别
	public boolean isAutoRecog = false;

	// 用户自定义保存用户信息
	public String userdata = "";

	// 公共库文件夹所在地址（如果是tf卡则为tf卡路径）
	public String dateFilePath = "";

	// 输入的设备的唯一标识码
	public String devcode = "";

	public String versionfile = "";

	// 是否需要数据上传
	public int triggertype = 0;

	// 是否检测设备版本
	public boolean isCheckDevType = false;

	// 是否保存裁切好的图片
	public boolean isSaveCut = false;

	// 识别证件类型
	public boolean isAutoClassify = false;

	// 上传地址
	public String server = "";

	// mrz检测大小
	public int ncheckmrz = 0;

	// bytes[]
	public byte[] nv21bytes;

	// width
	public int width;

	// Height
	public int height;

	// left
	public int left;

	// top
	public int top;

	// right
	public int right;

	// bottom
	public int bottom;
	// RotateType
	public int nRotateType;

	// 身份证选择的坐标
	public int[] array;
	
    /**
     * This is 0 unless the caller sets it.
     */
    public int multiRows;
}
