/*
 * Drives the list screen where travellers are entered for a ticket order. The first rows are one
 * header per ticket type in list, the next row is a single input form, and the remaining rows show
 * the people already entered for the ticket selected by mPos. Each ticket's people are kept in
 * mHashMap under its product id, and mPeopleInfos points at the selected ticket's list, which is
 * swapped when a header is tapped. The form checks the name, ID card and phone and adds people to
 * the front of that list, or hands off to card scanning, bulk import or voice input. After each
 * change in people, the ticket's input count is updated and dealTotal pushes the summed price and
 * head count to the host activity.
 */
package com.aldavan.module.firstpage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldavan.R;
import com.aldavan.module.buyticket.model.PeopleInfo;
import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.firstpage.activity.BulkImportAcitivity;
import com.aldavan.module.firstpage.activity.TicketAddPeopleActivity;
import com.aldavan.module.firstpage.view.BulkImportantPopupWindow;
import com.aldavan.util.IdcardUtils;
import com.aldavan.util.SharedPreferencesUtil;
import com.aldavan.util.ToastUtil;
import com.aldavan.util.UMUtils;
import com.aldavan.xunfei.XFResultListener;
import com.aldavan.xunfei.XFVoiceUtil;

import dalravex.idcard.CaptureActivity;

import java.io.Serializable;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The host must be a TicketAddPeopleActivity, because the scan handler and dealTotal cast mContext
 * to it.
 */
public class TicketAddPeopleAdapter extends BaseAdapter {
	/**
	 * Row type ids returned by getItemViewType; they must stay inside 0..getViewTypeCount()-1 so
	 * ListView recycles each row only as its own type.
	 */
	private final static int HEADER = 0;
	private final static int MIDDLE = 1;
	private final static int FOOTER = 2;
	private Activity mContext;
	/**
	 * Index in list of the selected ticket, starting at 0; footer rows, the people limit and add,
	 * scan and import all act on this ticket.
	 */
	private int mPos;
	/**
	 * Static, so the group-in toggle is shared by every adapter instance; 1 means selected and
	 * anything else means unselected.
	 */
	private static int mGroupIn;
	private BulkImportantPopupWindow mPopuWindow;
	private String mProductType;
	private TextView mTxtTitle;
	/**
	 * Request code used when starting CaptureActivity for card scanning.
	 */
	private int MY_SCAN_REQUEST_CODE = 100;
	/**
	 * Maps a product id to the people entered for that ticket; an empty list is created the first
	 * time the ticket's header row is bound.
	 */
	private HashMap<String, List<PeopleInfo>> mHashMap = new HashMap<String, List<PeopleInfo>>();
	/**
	 * People of the selected ticket; after a header tap or an add it is the same object stored in
	 * mHashMap, so changes to it change the map entry.
	 */
	private List<PeopleInfo> mPeopleInfos = new ArrayList<PeopleInfo>();

	private List<SceneTicketInfo> list;
	/**
	 * Pending name and card set by addPeople; the next bind of the form row copies them into its
	 * fields.
	 */
	private String mName;
	private String mCard;
	/**
	 * Fields of the most recently inflated form row, read by getName and getPhone; they are null
	 * until that row has been inflated once.
	 */
	private EditText name_edt;
	private EditText phone_edt;
	private String mPhone;
	/**
	 * Last bound form row, returned by getItem for the form position.
	 */
	private View mView;
	/**
	 * When "0", the per-person count controls, scan, add, import and card input are hidden.
	 */
	private String isUnique;

	public int getmGroupIn() {
		return mGroupIn;
	}

	public void setIsUnique(String isUnique) {
		this.isUnique = isUnique;
	}

	public void setmGroupIn(int mGroupIn) {
		TicketAddPeopleAdapter.mGroupIn = mGroupIn;
	}

	/**
	 * A productType of "1" hides the bulk import button and the group-in row of the form.
	 */
	public TicketAddPeopleAdapter(Activity context, String productType,
			TextView txtTitle) {
		this.mContext = context;
		mProductType = productType;
		mTxtTitle = txtTitle;
		init();
	}

	private void init() {

	}

	/**
	 * Views of one row; only the fields for the row type it was inflated as are filled, and the
	 * rest stay null.
	 */
	static class ViewHolder {
		// Header
		private TextView ticketTypeName;
		private TextView ticketTypeCount;
		private TextView ticketInputCount;
		private TextView ticketTypeCountTitle;
		private TextView ticketTypePrice;
		private ImageView count_add;
		private ImageView count_sub;
		private ImageView chooseTicketTypeIcon;
		private RelativeLayout ticketTypeLayout;

		// Middle
		private EditText editPeopleName;
		private EditText input_connect_people_phone;
		private ImageView sweepCard;
		private TextView addButton;
		private TextView bulkImportButton;
		private EditText editPeopleCard;
		private View line;
		private RelativeLayout connect_people_card_layout;
		public RelativeLayout groupin;
		private ImageView select_img;
		private ImageView voicePhone;
		private ImageView voiceIdcard;

		// Footer
		private TextView peopleName;
		private TextView peopleCard;
		private TextView peoplePhone;
		private ImageButton deleteButton;

	}

	/**
	 * Positions below list.size() are headers, list.size() is the form, and higher positions are
	 * people rows. For example, with 2 tickets: 0 and 1 are headers, 2 is the form and 3 onward
	 * are people. A null list gives the form type.
	 */
	@Override
	public int getItemViewType(int position) {
		int TYPE_COUNT = 1;
		if (list != null) {
			if (position < list.size()) {
				TYPE_COUNT = 0;
			} else {
				if (position == list.size()) {
					TYPE_COUNT = 1;

				} else {
					if (mPeopleInfos != null) {
						TYPE_COUNT = 2;
					} else {
						TYPE_COUNT = 1;
					}
				}
			}
		}
		return TYPE_COUNT;
	}

	/**
	 * The row count is tickets + 1 form row + people of the selected ticket. For example, 2
	 * tickets and 3 people give 6 rows.
	 */
	@Override
	public int getCount() {
		int count = 0;
		if (list != null) {
			if (mPeopleInfos != null) {
				return list.size() + 1 + mPeopleInfos.size();
			} else {
				return list.size() + 1;
			}

		} else {
			return count;
		}

	}

	/**
	 * People rows map to index position - list.size() - 1; with 2 tickets, position 4 is person 1.
	 */
	@Override
	public Object getItem(int position) {
		if (position < list.size()) {
			return list.get(position);
		} else {
			if (position == list.size()) {
				return mView;

			} else {
				return mPeopleInfos.get(position - list.size() - 1);
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row's views are looked up once when it is inflated; a recycled convertView is trusted to
	 * be of the same type, which ListView ensures through getItemViewType.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			if (getItemViewType(position) == HEADER) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_ticket_add_people_header, parent, false);
				holder.ticketTypeName = (TextView) convertView
						.findViewById(R.id.ticket_type_name);
				holder.ticketTypeCount = (TextView) convertView
						.findViewById(R.id.count);
				holder.ticketInputCount = (TextView) convertView
						.findViewById(R.id.input_count);
				holder.ticketTypeCountTitle = (TextView) convertView
						.findViewById(R.id.input_count_title);
				holder.ticketTypePrice = (TextView) convertView
						.findViewById(R.id.price);
				holder.chooseTicketTypeIcon = (ImageView) convertView
						.findViewById(R.id.choose_icon);
				holder.ticketTypeLayout = (RelativeLayout) convertView
						.findViewById(R.id.ticket_type_name_layout);
				holder.count_add = (ImageView) convertView
						.findViewById(R.id.count_add);
				holder.count_sub = (ImageView) convertView
						.findViewById(R.id.count_sub);
			} else if (getItemViewType(position) == MIDDLE) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_ticket_add_people_middle, parent, false);
				holder.editPeopleName = (EditText) convertView
						.findViewById(R.id.input_connect_people);

				holder.editPeopleCard = (EditText) convertView
						.findViewById(R.id.input_connect_people_card);
				holder.connect_people_card_layout = (RelativeLayout) convertView
						.findViewById(R.id.connect_people_card_layout);
				// 旅客电话
				holder.input_connect_people_phone = (EditText) convertView
						.findViewById(R.id.input_connect_people_phone);
				// These references back getName and getPhone.
				name_edt = holder.editPeopleName;
				phone_edt = holder.input_connect_people_phone;

				holder.sweepCard = (ImageView) convertView
						.findViewById(R.id.take_card_photo);
				holder.addButton = (TextView) convertView
						.findViewById(R.id.add_button);
				holder.line = (View) convertView.findViewById(R.id.line);

				holder.groupin = (RelativeLayout) convertView
						.findViewById(R.id.groupin);
				holder.select_img = (ImageView) convertView
						.findViewById(R.id.select_img);
				holder.voicePhone = (ImageView) convertView
						.findViewById(R.id.take_phone_voice);
				holder.voiceIdcard = (ImageView) convertView
						.findViewById(R.id.take_idcard_voice);

				// 根据变量设置当前图标
				if (getmGroupIn() == 1) {

					// The icon is set only when the row is inflated; later changes are drawn by
					// the select_img click handler.
					holder.select_img
							.setBackgroundResource(R.drawable.selected);
				} else {
					holder.select_img
							.setBackgroundResource(R.drawable.unselected);
				}

				holder.bulkImportButton = (TextView) convertView
						.findViewById(R.id.bulk_import_button);
				// Checked only at inflation, so the row keeps this visibility for as long as it is
				// recycled.
				if ("1".equals(mProductType)) {
					holder.bulkImportButton.setVisibility(View.GONE);
					holder.groupin.setVisibility(View.GONE);
				}
			} else if (getItemViewType(position) == FOOTER) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.list_ticket_add_people_footer, parent, false);
				holder.peopleName = (TextView) convertView
						.findViewById(R.id.name);
				holder.peopleCard = (TextView) convertView
						.findViewById(R.id.card);
				holder.peoplePhone = (TextView) convertView
						.findViewById(R.id.phone);
				holder.deleteButton = (ImageButton) convertView
						.findViewById(R.id.delete);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ViewHolder hd = holder;
		final int pos = position;

		if (getItemViewType(position) == HEADER) {
			final SceneTicketInfo info = list.get(position);
			//mHashMap中没有的productId加入mHashMap
			if (!mHashMap.containsKey(info.getProductId())) {
				// This empty list lets the header tap below always get a list for this product
				// from mHashMap.
				mHashMap.put(info.getProductId(), new ArrayList<PeopleInfo>());
			}
			// A coupon name is shown when it is non-blank after trimming; otherwise the plain
			// product name is shown.
			if (info.getCouponProductName() != null && !TextUtils.isEmpty(info.getCouponProductName().trim())) {
				hd.ticketTypeName.setText(info.getCouponProductName());
			} else {
				hd.ticketTypeName.setText(info.getProductName());
			}
			// Count and price are kept as strings; the count is parsed with Integer.parseInt in
			// the click handlers and the limit checks.
			hd.ticketTypeCount.setText(info.getCount());
			hd.ticketTypePrice.setText(info.getRetailPrice());

			if ("0".equals(isUnique)) {//unique=0时不显示人数信息
				hd.ticketInputCount.setVisibility(View.GONE);
				hd.ticketTypeCountTitle.setVisibility(View.GONE);
				hd.count_add.setVisibility(View.GONE);
				hd.count_sub.setVisibility(View.GONE);

				hd.chooseTicketTypeIcon.setVisibility(View.GONE);
			} else {
				hd.ticketInputCount.setText(info.getInputCount());
			}

			// Only the header at mPos gets the selected icon.
			hd.chooseTicketTypeIcon
					.setBackgroundResource(mPos == position ? R.drawable.selected
							: R.drawable.unselected);

			hd.ticketTypeLayout.setOnClickListener(new OnClickListener() {///点击事件内容,刷新下面EditText和显示人数信息
				@Override
				public void onClick(View v) {
					// Selecting a ticket switches the people rows to its list, so getCount and the
					// footer rows reflect it after the refresh.
					mPos = pos;
					SceneTicketInfo sInfo = list.get(mPos);
					mPeopleInfos = mHashMap.get(sInfo.getProductId());
					notifyDataSetChanged();
				}
			});
			//加减
			hd.count_add.setOnClickListener(new OnClickListener() {// 加
						@Override
						public void onClick(View arg0) {
							UMUtils.UMEventCount(mContext, "submit_order_add_ticket");
							// The count is stored back as text; for example "2" becomes "3". The
							// per-person limit checks read this count.
							int count = Integer.parseInt(info.getCount());
							count += 1;//每次点击给数量+1
							info.setCount(count + "");
							notifyDataSetChanged();
						}
					});

			hd.count_sub.setOnClickListener(new OnClickListener() {// 减
						@Override
						public void onClick(View arg0) {
							// For example, a count of "1" stays unchanged and only the toast is
							// shown.
							int count = Integer.parseInt(info.getCount());//减法最低为1
							if (count > 1) {
								UMUtils.UMEventCount(mContext, "submit_order_delete_ticket");
								count -= 1;
								info.setCount(count + "");
								notifyDataSetChanged();
							} else {
								ToastUtil.showToast("最低购票数量为1");
							}
						}
					});
		} else if (getItemViewType(position) == MIDDLE) {
			// Empty pending values leave the field's current text untouched.
			if (!TextUtils.isEmpty(mName)) {
				hd.editPeopleName.setText(mName);
			}
			if (!TextUtils.isEmpty(mCard)) {
				hd.editPeopleCard.setText(mCard);
			}
			if (!TextUtils.isEmpty(mPhone)) {
				hd.peoplePhone.setText(mPhone);
			}
			// With isUnique "0", only the name and phone inputs remain visible.
			if ("0".equals(isUnique)) {// 隐藏不需要控件
				hd.bulkImportButton.setVisibility(View.GONE);
				hd.sweepCard.setVisibility(View.GONE);
				hd.addButton.setVisibility(View.GONE);
				hd.connect_people_card_layout.setVisibility(View.GONE);
				hd.line.setVisibility(View.GONE);
			}

			hd.bulkImportButton.setOnClickListener(new OnClickListener() {// 批量导入

						@Override
						public void onClick(View v) {
							// Bulk import needs room left on the selected ticket plus a name and a
							// card that passes IDCardValidate and differs from the stored guide
							// card. Only then does it open the import screen.
							String card = hd.editPeopleCard.getText()
									.toString();
							UMUtils.UMEventCount(mContext, "submit_order_bulk_import");
							String isRight = "";
							// 判断有没有超过人数
							// 当前游客数小于票数时才可继续
							if (mPeopleInfos.size() < Integer
									.parseInt(list.get(mPos).getCount())) {
								// 姓名和身份证号不为空
								if (!TextUtils.isEmpty(hd.editPeopleName
										.getText().toString())
										&& !TextUtils.isEmpty(card)) {
									// IDCardValidate returns "" for a valid number and a message
									// otherwise; a ParseException becomes a fixed message, so any
									// non-empty isRight stops the action.
									try {
										isRight = IdcardUtils
												.IDCardValidate(card);
									} catch (ParseException e) {
										e.printStackTrace();
										UMUtils.UMEventCount(mContext, "submit_order_id_card_error");
										isRight = "身份证号码有误，请重新输入";
									}
									if (!"".equals(isRight)) {
										ToastUtil.showToast(isRight);
									} else {
										// 如果与导游相同，提示
										if (SharedPreferencesUtil.readString(
												"guideIdCard", "").equals(card)) {
											// The stored "guideIdCard" preference holds the
											// guide's own card, which may not be used for a
											// traveller.
											UMUtils.UMEventCount(mContext, "submit_order_people_is_guide");
											ToastUtil
													.showToast("为导游自己的身份证，不可以导入，请重新输入");
										} else {
											// 跳转批量导入
											SceneTicketInfo info = list
													.get(mPos);
											// The "mPos" extra carries the ticket's display name,
											// not the index. maxCount is the ticket count, and
											// currentCount is the number N of people passed as
											// inputPeople0..inputPeopleN-1. The screen is started
											// for result with request code 1001.
											Intent intent = new Intent(
													mContext,
													BulkImportAcitivity.class);
											intent.putExtra("cardId", card);
											intent.putExtra("productId",
													info.getProductId());
											// 游客信息上限
											intent.putExtra(
													"maxCount",
													Integer.parseInt(list.get(
															mPos).getCount()));
											// 判断当前数量
											intent.putExtra("currentCount",
													mPeopleInfos.size());
											if (info.getCouponProductName() != null
													&& !"".equals(info
															.getCouponProductName())) {
												intent.putExtra("mPos",
														info.getCouponProductName());
											} else {
												intent.putExtra("mPos",
														info.getProductName());
											}
											// 将已经输入的游客传过去
											for (int i = 0; i < mPeopleInfos
													.size(); i++) {
												intent.putExtra("inputPeople"
														+ i, (Serializable) mPeopleInfos.get(i));
											}
											mContext.startActivityForResult(
													intent, 1001);
										}
									}
								} else {
									UMUtils.UMEventCount(mContext, "submit_order_not_add_people");
									ToastUtil.showToast("请输入游客信息");
								}
							} else {
								UMUtils.UMEventCount(mContext, "submit_order_people_number_full");
								ToastUtil.showToast("该票录入人数已满");
							}

						}
					});
			hd.sweepCard.setOnClickListener(new OnClickListener() {// 拍照
						@Override
						public void onClick(View v) {
							// 判断有没有超过人数
							// 当前游客数小于票数时才可继续
							if (mPeopleInfos.size() < Integer
									.parseInt(list.get(mPos).getCount())) {
								UMUtils.UMEventCount(mContext, "submit_order_photograph_ID_card");
								Intent scanIntent = new Intent(mContext,
										CaptureActivity.class);
								// setIsAdd(true) flags the host activity that a scan was started
								// from the add flow.
								mContext.startActivityForResult(scanIntent,
										MY_SCAN_REQUEST_CODE);
								((TicketAddPeopleActivity) mContext).setIsAdd(true);
							} else {
								UMUtils.UMEventCount(mContext, "submit_order_people_number_full");
								ToastUtil.showToast("该票录入人数已满");
							}
						}
					});
			hd.addButton.setOnClickListener(new OnClickListener() {// 添加
						@Override
						public void onClick(View v) {
							UMUtils.UMEventCount(mContext, "submit_order_add_people");
							// Adding is refused once the selected ticket already holds as many
							// people as its count; for example, a count of "2" with 2 people shows
							// the full message.
							SceneTicketInfo info = list.get(mPos);
							String card = "";
							String phone = hd.input_connect_people_phone
									.getText().toString();
							card = hd.editPeopleCard.getText().toString();
							// Uppercase X is lowered before validation and the duplicate check, so
							// cards ending in X and in x compare equal.
							if (card.contains("X")) {
								card = card.replace("X", "x");
							}
							String isRight = "";
							// 判断有没有超过人数
							// 当前游客数小于票数时才可继续
							if (mPeopleInfos.size() < Integer.parseInt(info
									.getCount())) {
								// 判空
								if (!TextUtils.isEmpty(hd.editPeopleName
										.getText().toString())
										&& !TextUtils.isEmpty(card)) {
									// 手机号码如果数字不够报错
									if (!TextUtils.isEmpty(phone)
											&& "1".concat(phone).length() < 12) {
										// A non-empty phone is rejected when it is shorter than 11
										// characters; for example, "1380013" gives "11380013" of
										// length 8, which is under 12. An empty phone is allowed.
										UMUtils.UMEventCount(mContext, "submit_order_people_info_error");
										ToastUtil.showToast("游客信息不对！");
									} else {
										// 判断身份证合法性
										try {
											// A valid card gives "", which is the only case that
											// goes on to the duplicate and guide checks.
											isRight = IdcardUtils
													.IDCardValidate(card);
										} catch (ParseException e) {
											e.printStackTrace();
											UMUtils.UMEventCount(mContext, "submit_order_id_card_error");
											isRight = "身份证号码有误，请重新输入";
										}
										if ("".equals(isRight)) {
											// Duplicates are checked only against the selected
											// ticket's people, not against other tickets in
											// mHashMap.
											int size = mPeopleInfos.size();
											// 循环判断是否有相同身份证了
											for (int i = 0; i < size; i++) {

												PeopleInfo io = mPeopleInfos
														.get(i);
												if (card.equals(io.getCard())) {
													UMUtils.UMEventCount(mContext, "submit_order_people_already_add");
													ToastUtil
															.showToast("当前身份证已添加");
													return;
												}
											}
											// 如果与导游相同，提示
											if (SharedPreferencesUtil
													.readString("guideIdCard",
															"").equals(card)) {
												UMUtils.UMEventCount(mContext, "submit_order_people_is_guide");
												ToastUtil.showToast("为导游自己的身份证，不可以添加，请重新输入");
												return;
											}
											// The new person is built from the form's current name
											// and phone and the X-lowered card.
											PeopleInfo pInfo = new PeopleInfo();
											pInfo.setName(hd.editPeopleName
													.getText().toString());
											pInfo.setCard(card);
											pInfo.setTel(phone);
											// Inserting at index 0 shows the newest person in the
											// first people row, right under the form.
											mPeopleInfos.add(0, pInfo);
											// This writes the list back under the product id in
											// case mPeopleInfos was replaced through
											// setmPeopleInfos and is not yet the map's value.
											mHashMap.put(info.getProductId(),
													mPeopleInfos);
											
											 Log.i("mmap", "---------mHashMap---------"+mHashMap.get(info.getProductId()).size());
											
											// The input count must be updated before dealTotal,
											// which sums inputCount rather than the people lists.
											list.get(mPos)
													.setInputCount(
															String.valueOf(mPeopleInfos
																	.size()));
											hd.editPeopleName.setText("");
											hd.editPeopleCard.setText("");
											hd.input_connect_people_phone
													.setText("");
											// Clearing the pending values stops the next rebind
											// from refilling the form with the added person.
											mName = "";
											mCard = "";
											mPhone = "";
											notifyDataSetChanged();
											dealTotal();
										} else {
											ToastUtil.showToast(isRight);
										}
									}
								} else {
									UMUtils.UMEventCount(mContext, "submit_order_not_add_people");
									ToastUtil.showToast("请输入游客信息");
								}
							} else {
								UMUtils.UMEventCount(mContext, "submit_order_people_number_full");
								ToastUtil.showToast("该票录入人数已满");
							}
						}
					});
			hd.select_img.setOnClickListener(new OnClickListener() {// 切换选中状态
						@Override
						public void onClick(View v) {

							// The new value is stored in the static field, so other adapter
							// instances and rows inflated later see it.
							int groupIn = getmGroupIn();
							if (groupIn == 1) {

								setmGroupIn(0);
								hd.select_img
										.setBackgroundResource(R.drawable.unselected);
							} else {
								setmGroupIn(1);
								hd.select_img
										.setBackgroundResource(R.drawable.selected);
							}
						}
					});

			hd.voicePhone.setOnClickListener(new OnClickListener() {// 语音
						@Override
						public void onClick(View arg0) {
							// The recogniser is initialised on each tap with a listener bound to
							// this row; its result replaces the phone field's text.
							XFVoiceUtil.init(mContext, new XFResultListener() {

								@Override
								public void onResult(String result) {

									hd.input_connect_people_phone.setText(result);
								}
							});

							XFVoiceUtil.start();
						}
					});

			hd.voiceIdcard.setOnClickListener(new OnClickListener() {// 语音
						@Override
						public void onClick(View arg0) {
							// Same as the phone voice input, but the result replaces the card
							// field's text.
							XFVoiceUtil.init(mContext, new XFResultListener() {

								@Override
								public void onResult(String result) {

									hd.editPeopleCard.setText(result);
								}
							});

							XFVoiceUtil.start();
						}
					});
			// Remembered so getItem can return the form row.
			mView = convertView;
		} else {
			// People rows always read the selected ticket's list fresh from mHashMap, re-pointing
			// mPeopleInfos at it.
			final SceneTicketInfo info = list.get(mPos);
			mPeopleInfos = mHashMap.get(info.getProductId());
			if (mPeopleInfos.size()>0) {
				final PeopleInfo pInfo = mPeopleInfos.get(position-list.size()-1);
				if (pInfo!=null) {
					hd.peopleName.setText(pInfo.getName());
					hd.peoplePhone.setText(pInfo.getTel());
					String card = pInfo.getCard();
					// The card is shown in 6/8/rest groups, so it must have at least 14
					// characters. For example, "123456789012345678" is shown as "123456 78901234
					// 5678".
					String newCard = card.substring(0, 6) + " "
							+ card.substring(6, 14) + " "
							+ card.substring(14, card.length());
					hd.peopleCard.setText(newCard);
					hd.deleteButton.setVisibility(View.VISIBLE);
					hd.deleteButton.setOnClickListener(new OnClickListener() {// 删除游客
								@Override
								public void onClick(View v) {
									UMUtils.UMEventCount(mContext, "submit_order_delete_people");
									// The index comes from the position captured when the row was
									// bound, mapped as in getItem.
									mPeopleInfos.remove(pos - list.size()-1);
									info.setInputCount(String
											.valueOf(mPeopleInfos.size()));
									// Input count and map entry are refreshed before dealTotal,
									// which totals from inputCount.
									mHashMap.put(info.getProductId(), mPeopleInfos);
									// The row's texts are read before notifyDataSetChanged and
									// written back to the same views afterwards.
									String name = hd.peopleName.getText().toString();
									String card = hd.peopleCard.getText().toString();
									String phone = hd.peoplePhone.getText().toString();
									notifyDataSetChanged();
									hd.peopleName.setText(name);
									hd.peopleCard.setText(card);
									hd.peoplePhone.setText(phone);
									dealTotal();
								}
							});
				}
            }
		}

		return convertView;
	}

	/**
	 * This clears the caller's list object itself, since setList keeps the reference it is given.
	 */
	public void clear() {
		list.clear();
	}

	public List<SceneTicketInfo> getList() {
		return list;
	}

	/**
	 * The list must be set before the adapter is shown; getCount returns 0 while it is null.
	 */
	public void setList(List<SceneTicketInfo> list) {
		this.list = list;
	}

	public int getmPos() {
		return mPos;
	}

	/**
	 * Only the field is replaced; mHashMap is not changed until an add or import stores the list.
	 */
	public void setmPeopleInfos(List<PeopleInfo> mPeopleInfos) {
		this.mPeopleInfos = mPeopleInfos;
	}

	public void setmPos(int mPos) {
		this.mPos = mPos;
	}

	/**
	 * The total is the sum over tickets of price times input count. For example, "50" with 2
	 * people and "30.5" with 1 person give 130.5 and a count of 3. Every ticket's inputCount and
	 * retailPrice must parse as numbers.
	 */
	public void dealTotal() {
		float totalPrice = 0;
		int totalCount = 0;
		int size = list.size();
		for (int i = 0; i < size; i++) {
			int inputCount = Integer.parseInt(list.get(i).getInputCount());
			totalPrice += Float.parseFloat(list.get(i).getRetailPrice()) * inputCount;
			totalCount += Integer.parseInt(list.get(i).getInputCount());
		}
		((TicketAddPeopleActivity) mContext).dealTotal(totalPrice, totalCount);
	}

	public HashMap<String, List<PeopleInfo>> getHashMap() {
		return mHashMap;
	}

	public void setHashMap(HashMap<String, List<PeopleInfo>> mHashMap) {
		this.mHashMap = mHashMap;
	}

	/**
	 * The values appear in the form on the next bind triggered by notifyDataSetChanged.
	 */
	public void addPeople(String name, String card) {
		mName = name;
		mCard = card;
		notifyDataSetChanged();
	}

	/**
	 * The imported list replaces the people stored under productId, but the count is written to
	 * the ticket at mPos, so productId should belong to that ticket.
	 */
	public void dealImportPeople(List<PeopleInfo> infos, String productId) {
		mPeopleInfos = infos;
		mHashMap.put(productId, mPeopleInfos);
		list.get(mPos).setInputCount(String.valueOf(mPeopleInfos.size()));
		notifyDataSetChanged();
		dealTotal();
	}

	/**
	 * This relies on the form row having been inflated, since name_edt is set only then.
	 */
	public String getName() {
		return name_edt.getText().toString();
	}

	/**
	 * Like getName, this relies on phone_edt having been set when the form row was inflated.
	 */
	public String getPhone() {
		return phone_edt.getText().toString();
	}

}
