/*
 * Turns one JSON object string into an infos record by copying seven keys (amount, checkamount,
 * total, date, checkednum, checktotal, price) through the inherited getString;
 * SalesStatisticsDetailsParser calls it once for each array element.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.firstpage.model.infos;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

public class InfoParser extends AbstractParser<infos> {

  @Override
  public infos parseInner(String parser) throws Exception {
    infos message = new infos();
    // Malformed JSON throws here and nothing in this method catches it, so the caller decides what
    // happens to a bad element.
    JSONObject json = new JSONObject(parser);
    message.setAmount(getString(json, "amount"));
    message.setCheckamount(getString(json, "checkamount"));
    message.setTotal(getString(json, "total"));
    message.setDate(getString(json, "date"));
    message.setCheckednum(getString(json, "checkednum"));
    message.setChecktotal(getString(json, "checktotal"));
    message.setPrice(getString(json, "price"));
    return message;
  }

}
