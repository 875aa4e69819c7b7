/*
 * Repeats BaseBean's envelope fields without extending it, and its body holds one seat number.
 */
package com.oblaria.module.bean;

public class SeatNumBean {

    public String accountStr;
    public String code;
    public String message;
    public String reSponseTime;
    public ResponseBody responseBody;
    public String responseReq;

    public class ResponseBody
    {
        public String seatNumber;
    }
}
