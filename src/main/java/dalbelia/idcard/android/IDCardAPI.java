/*
 * Exposes a native recognition library to Java through JNI: every method in the class is declared
 * native, and the static initializer loads the AndroidIDCard library once, when the class is first
 * initialized. The class holds no Java fields, so any state between calls lives on the native
 * side.
 */
package dalbelia.idcard.android;

import android.telephony.TelephonyManager;

import com.dalbelia.lisence.DeviceFP;

public class IDCardAPI
{
	static
	{
		
		// If the library cannot be found, this throws UnsatisfiedLinkError, class initialization
		// fails, and none of the native methods below can be called.
		System.loadLibrary("AndroidIDCard");
	}

	// 身份证相关的函数
	public native int InitIDCard(String path, int nTypeInitIDCard,String sn,TelephonyManager phonemanager,DeviceFP mdf);

	public native void FreeIDCard();

	public native int LoadImageToMemory(String lpFileName,
			int nTypeLoadImageToMemory);

	public native int ProcessImage(int nRotateType);

	public native int AutoCropImage(int sEffectgraph);

	public native int SaveImage(String lpFileOut);

	public native int RecogIDCard();

	public native int SetIDCardID(int nMainID, int[] nSubID);

	public native int AddIDCardID(int nMainID, int[] nSubID);

	public native int RecogIDCardEX(int nMul, int nCode);

	public native int GetSubId();

	public native String GetRecogResult(int nIndexResult);

	public native String GetFieldName(int nIndexResult);

	public native String GetVersionInfo();

	public native int SaveHeadImage(String lpHeadFileName);
	
	/**
	 * Java arrays passed to native code go by reference, so the native side can write into left
	 * and have the caller see the change.
	 */
	public native int GetRectPos(String lpFileIn, int[] left, int isCrop, String lpFileOut);

	public native int GetRectPosVehicleNum(String lpFileIn, int[]rect, int isCrop, String lpFileOut);

	
	public native int GetAcquireSignalType(byte[] pImage, int nWidth,
			int nHeigh);

	public native int SpecialAutoCropImage();
	
	public native int AutoRotateImage(int ntype);

	public native int RecogThreeLinesMRZ();
	
	public native int GetAcquireMRZSignal(byte[] pImage, int nWidth, int nHeigh,int values[]);

	public native int RecogMRZ(int[] nHand, int xfrom);

	public native int RecogIDNumber();
	
	public native int RecogMRZEx();
	
	public native int RecogTwoLines36MRZ();
	
	public native int GetAcquireMRZSignalEx(byte[] pImage, int nWidth, int nHeigh,int left,int top,int right,int bottom,int rotateType);
	
	/**
	 * Buffer, size and rectangle arguments go straight to native code; nothing here checks pImage
	 * length against nWidth and nHeigh.
	 */
	public native int RecogNV21ImageEx(byte[] pImage, int nWidth, int nHeigh,int left,int top,int right,int bottom,int rotateType,int mainID ,int subID);

	 public native int InitIDCardTF(String lpFolderPath,int nTypeInitIDCard, String userdata, DeviceFP mDF);
	 
	 public native int GetAcquireSignalTypeEx(byte[] pImage, int nWidth,
				int nHeigh);
	 
	 public native int GetAcquireSignalTypeExt(byte[] pImage, int nWidth, int nHeigh, int nType);
	 
	 public native int SpecialAutoCropImageEx();
	 
	 public native int SpecialAutoCropImageExt(int sEffectgraph);
}
