package dalbelia.idcard.android;

public class RecogParameterMessage 
{
	public   int nTypeInitIDCard = 0;
    public   int nTypeLoadImageToMemory = 0;
    public   int nMainID = 0x00000002;
    /**
     * nSubID and nv21bytes start as null, unlike the String fields, which start empty; readers
     * must check for null.
     */
    public   int[] nSubID;
    public   boolean  GetSubID = true;
    public   String  lpHeadFileName = "";
    public   String lpFileName = "";
    public   boolean  GetVersionInfo = true;
    public   String sn = "";
    public   String logo = "";
    public   boolean isCut = false;
    public   String authfile = "";
    public   boolean isAutoRecog = false;
    public   String userdata = "";
    /**
     * The crop bounds and nRotateType carry no initializer, so each is 0 until set.
     */
    public   int left;
    public   int width;
    public   int height;
    public   int right;
    public   int bottom;
    public   int top;
    public   int multiRows;
    public   String dateFilePath = "";
    public   int[] array = null;
    public   String devcode = "";
    public   String versionfile = "";
    public   int triggertype = 0;
    public   int nRotateType;
    public   boolean isCheckDevType = false;
    public   boolean isSaveCut = false;
    public   boolean isAutoClassify = false;
    public   String server = "";
    public   byte[] nv21bytes;
	public   int ncheckmrz = 0;
}
