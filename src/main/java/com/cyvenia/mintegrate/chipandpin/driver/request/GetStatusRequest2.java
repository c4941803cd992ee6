/*
 * Header-only request with inner header EE E5 00 00. Having no body, its Le is half the header
 * length alone.
 */
package com.cyvenia.mintegrate.chipandpin.driver.request;

import com.cyvenia.mintegrate.chipandpin.driver.util.HexUtils;

public class GetStatusRequest2 extends BaseRequest {

    public GetStatusRequest2(){
    	super();

        setCla("01");
        setIns("00");

        header = new CommandHeader();
        header.setCla("EE");
        header.setIns("E5");
        header.setP1("00");
        header.setP2("00");

        setLe(HexUtils.intToHex(header.getLength()/2));
    }
}
