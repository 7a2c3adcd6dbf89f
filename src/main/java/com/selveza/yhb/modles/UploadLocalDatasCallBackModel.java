/*
 * Carries the reply to an upload of local data: a string-to-string message map and a list of card
 * id strings. Both fields stay null until their setters run.
 */
package com.selveza.yhb.modles;

import java.util.HashMap;
import java.util.List;

public class UploadLocalDatasCallBackModel {
    private HashMap<String, String> yyMessage;
    private List<String> syncOcvCardIds;
    public HashMap<String, String> getYyMessage(){
        return this.yyMessage;
    }
    public List<String> getSyncOcvCardIds(){
        return this.syncOcvCardIds;
    }
    public void setSyncOcvCardIds(List<String> syncOcvCardIds) {
        this.syncOcvCardIds = syncOcvCardIds;
    }
    public void setYyMessage(HashMap<String, String> yyMessage) {
        this.yyMessage = yyMessage;
    }
}
