// Stand-in for the exocr OCR engine's ID-card result: the Parcelable with the fields
// IDCardEditActivity reads.
package dalravex.exocrengine;

import android.os.Parcel;
import android.os.Parcelable;

public class EXIDCardResult implements Parcelable {

	/** 1 = front side (name, number ...), otherwise the back (office, validity). */
	public int type;
	public String name;
	public String sex;
	public String nation;
	public String cardnum;
	public String address;
	public String office;
	public String validdate;

	public EXIDCardResult() {
	}

	private EXIDCardResult(Parcel in) {
		type = in.readInt();
		name = in.readString();
		sex = in.readString();
		nation = in.readString();
		cardnum = in.readString();
		address = in.readString();
		office = in.readString();
		validdate = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(name);
		dest.writeString(sex);
		dest.writeString(nation);
		dest.writeString(cardnum);
		dest.writeString(address);
		dest.writeString(office);
		dest.writeString(validdate);
	}

	public static final Parcelable.Creator<EXIDCardResult> CREATOR = new Parcelable.Creator<EXIDCardResult>() {
		@Override
		public EXIDCardResult createFromParcel(Parcel in) {
			return new EXIDCardResult(in);
		}

		@Override
		public EXIDCardResult[] newArray(int size) {
			return new EXIDCardResult[size];
		}
	};
}
