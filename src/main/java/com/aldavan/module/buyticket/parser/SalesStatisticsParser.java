/*
 * Parses the sales-summary reply. The code and message fields come from the outer object. The
 * responseBody value is then read as a nested JSON object, and its five totals are written
 * straight into public fields of SalesStatisticsInfo.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.firstpage.model.SalesStatisticsInfo;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

public class SalesStatisticsParser extends AbstractParser<SalesStatisticsInfo>{

  @Override
  protected SalesStatisticsInfo parseInner(String parser) throws Exception {
    System.out.println(parser.toString()+"hahah");
    SalesStatisticsInfo message = new SalesStatisticsInfo();
    JSONObject json = new JSONObject(parser);
    message.setCode(getString(json,"code"));
    message.setMessage(getString(json, "message"));
     // If responseBody is missing or is not an object, the exception is caught and the totals stay
     // unset; the code and message already read are kept.
     try {
      String content = getString(json, "responseBody");
      JSONObject jb=new JSONObject(content);
       message.checkamount=getString(jb, "checkamount");
      
       message.checkednum=getString(jb, "checkednum");
       message.checktotal=getString(jb, "checktotal");
       message.amount=getString(jb, "amount");
       message.total=getString(jb, "total");
    } catch (Exception e) {
    }
    return message;
  }
  

}
