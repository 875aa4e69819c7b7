package dalbelia.idcard.android;

public class ResultMessage 
{
	/**
	 * Both arrays have 20 slots, each null until filled.
	 */
	public String[] GetFieldName = new String[20];
	public String[] GetRecogResult = new String[20];
	/**
	 * Return codes read -1 until set; ReturnAuthority starts at -10015 instead.
	 */
	public int ReturnGetSubID = -1;
	public int ReturnSaveHeadImage = -1;
	public int ReturnLoadImageToMemory = -1;
	public int ReturnInitIDCard = -1;
	public int ReturnRecogIDCard = -1;
	public int ReturnAuthority = -10015;
	public String lpFileName = "lpFileName";
	public int isProcessImage = -1;
	public  int x1 = 0;
	public  int y1 = 0;
	public  int x2 = 0;
	public  int y2 = 0;
	public String time = "";
	public String lpFileOut;
	public String ReturnLPFileName;
	public String ReturnGetVersionInfo;
	public String ReturnUserData;
}
