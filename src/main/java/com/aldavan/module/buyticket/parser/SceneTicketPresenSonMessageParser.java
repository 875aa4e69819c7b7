/*
 * Reads productName and productId from one JSON object string into a SceneTicketPresenSonMessage;
 * SceneTicketInfoParser uses it for each element of a product's products array.
 */
package com.aldavan.module.buyticket.parser;

import com.aldavan.module.buyticket.model.SceneTicketPresenSonMessage;
import com.aldavan.parser.AbstractParser;

import org.json.JSONObject;

public class SceneTicketPresenSonMessageParser extends AbstractParser<SceneTicketPresenSonMessage>{
  @Override
  protected SceneTicketPresenSonMessage parseInner(String parser) throws Exception {
    SceneTicketPresenSonMessage message = new SceneTicketPresenSonMessage();
    JSONObject json = new JSONObject(parser);
    message.setProductName(getString(json,"productName"));
    message.setProductId(getString(json, "productId"));
    return  message;
  }

}
