package dalbelia.idcard.android;

/**
 * Int results start at -1 so an untouched field can be told apart from a returned 0;
 * ReturnAuthority starts at -10015 instead. Both String arrays hold 20 slots, each null until filled.
 */
public class ResultMessage {

	// 获取字段的结果
	public String[] GetFieldName = new String[20];

	// 记录获取的字段对应的值
	public String[] GetRecogResult = new String[20];

	// 获取SubID的result
	public int ReturnGetSubID = -1;

	// 获取头像的result
	public int ReturnSaveHeadImage = -1;

	// 图片复制到内存中的result
	public int ReturnLoadImageToMemory = -1;

	// 版本信息
	public String ReturnGetVersionInfo;

	// 是否有效
	public int ReturnInitIDCard = -1;

	// 识别证件的返回值
	public int ReturnRecogIDCard = -1;
	// 授权信息
	public int ReturnAuthority = -10015;
	// 用户数据
	public String ReturnUserData;
	// 获取到的文件
	public String ReturnLPFileName;
	// 处理后保存的图片路径
	public String lpFileOut;

	/**
	 * The default is the literal text "lpFileName", not an empty string.
	 */
	public String lpFileName = "lpFileName";
	// 是否对图片进行处理(输出到imageview中)
	public int isProcessImage = -1;
	// 左上角的坐标
	public int x1 = 0;
	public int y1 = 0;
	// 右下角的坐标
	public int x2 = 0;
	public int y2 = 0;
	// 耗时
	public String time = "";
}
