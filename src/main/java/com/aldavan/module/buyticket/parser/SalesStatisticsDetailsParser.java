/*
 * Parses the sales-detail reply. The code and message fields are read from the outer object. The
 * responseBody value is a string holding a JSON array, and each element of that array is handed to
 * InfoParser. The resulting list is stored on the SalesStatisticsDetailsInfo.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.firstpage.model.SalesStatisticsDetailsInfo;
import com.aldavan.module.firstpage.model.infos;
import com.aldavan.parser.AbstractParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询销售情况详情详情解析器   下面的解析器是因为后台返回的是双层json数据 要另外解析
 */
public class SalesStatisticsDetailsParser extends

AbstractParser<SalesStatisticsDetailsInfo> {


  @Override
  public SalesStatisticsDetailsInfo parseInner(String parser) throws Exception {
    System.out.println(parser.toString()+"hahaha");
    SalesStatisticsDetailsInfo message = new SalesStatisticsDetailsInfo();
    JSONObject json = new JSONObject(parser);
    message.setCode(getString(json,"code"));
    message.setMessage(getString(json, "message"));
     // Any failure from here on, such as a missing or non-array responseBody or one bad element,
     // is caught. In that case infos stays unset, while code and message are still returned.
     try {
      String content = getString(json, "responseBody");
      List<infos> Infos = new ArrayList<infos>();
      JSONArray listJson = new JSONArray(content);
      final int size = listJson.length();
      for (int i = 0; i < size; i++) { 
         InfoParser ticketInfoParser = new InfoParser();
         Infos.add(ticketInfoParser.parseInner(listJson.getString(i)));
      }
      message.setInfos(Infos);
     } catch (Exception e) {
     }
     return message;
   }
}
