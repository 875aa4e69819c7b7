/*
 * Builds a SceneTicketInfo from one product's JSON object string. Plain fields are copied by key,
 * and the two HTML text fields are reduced to plain text with Html.fromHtml. The working fields
 * count, inputCount and showDate are seeded locally. The products array is parsed element by
 * element with SceneTicketPresenSonMessageParser.
 */
package com.aldavan.module.buyticket.parser;

import android.text.Html;

import com.aldavan.module.buyticket.model.SceneTicketInfo;
import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.parser.AbstractParser;
import com.aldavan.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 景点门票的解析器   下面的解析器是因为后台返回的是双层json数据 要另外解析
 */
public class SceneTicketInfoParser extends AbstractParser<SceneTicketInfo> {


  @Override
  public SceneTicketInfo parseInner(String parser) throws Exception {
    System.out.println("SceneTicketInfo"+parser.toString());
    SceneTicketInfo message = new SceneTicketInfo();
    // Malformed JSON throws here, outside the try, so the exception reaches the caller; every step
    // after this is guarded.
    JSONObject jsonObject = new JSONObject(parser);

     // The steps run in order and stop at the first exception, which is caught. Fields set before
     // that point keep their values, and the rest, products included, stay null.
     try {
       message.setMarketPrice(getString(jsonObject, "marketPrice"));
       message.setRetailPrice(getString(jsonObject, "retailPrice"));
       message.setProductName(getString(jsonObject, "productName"));
       message.setProductId(getString(jsonObject, "productId"));
       message.setVisitorNum(getString(jsonObject, "visitorNum"));
       message.setIsUnique(getString(jsonObject, "isUnique"));
       message.setExpiryTime(getString(jsonObject, "expiryTime"));
       message.setExpiryType(getString(jsonObject, "expiryType"));
       // Html.fromHtml strips the markup and decodes entities, so the note can be shown as plain
       // text.
       message.setSpecialNote(Html.fromHtml(getString(jsonObject, "specialNote")).toString());
       message.setNotice(Html.fromHtml(getString(jsonObject, "notice")).toString());
       message.setTheatre(getString(jsonObject, "theatre"));
       message.setIsPackage(getString(jsonObject, "isPackage"));
       message.setCount("0");
       message.setInputCount("0");
       // Today's date as DateUtil formats it, turned into a number and then back into a string,
       // becomes the starting show date.
       message.setShowDate(""+DateUtil.getDateIntByString(DateUtil.getCurrendYearMonthDay()));
       
       message.setCouponProductId(getString(jsonObject, "couponProductId"));
       message.setCouponProductName(getString(jsonObject, "couponProductName"));   
       message.setArea(getString(jsonObject, "area"));
       message.setScreenings(getString(jsonObject, "screenings"));
       message.setScreeningId(getString(jsonObject, "screeningId"));
       message.setStandardName(getString(jsonObject, "standardName"));
       List<SceneTicketPresenSonMessage> Infos = new ArrayList<SceneTicketPresenSonMessage>();
       String list = getString(jsonObject,"products");
       // The products value is itself a JSON string, so it is parsed a second time into an array.
       JSONArray listJson = new JSONArray(list);
       final int size = listJson.length();
       for (int i = 0; i < size; i++) { 
         SceneTicketPresenSonMessageParser sceneTicketPresenSonMessageParser = new SceneTicketPresenSonMessageParser();
         Infos.add(sceneTicketPresenSonMessageParser.parseInner(listJson.getString(i)));
       }
       message.setProducts(Infos);
     } catch (Exception e) {
     }
   
    return message;
  }

}
