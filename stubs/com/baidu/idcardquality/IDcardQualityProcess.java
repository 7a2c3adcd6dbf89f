/* Stand-in for the Baidu ID-card quality native model (not served by any registry): no model is ever loaded here
   (it needs the OCR licence, which is refused), so there is nothing to release. */
package com.baidu.idcardquality;

public class IDcardQualityProcess {
    private static final IDcardQualityProcess INSTANCE = new IDcardQualityProcess();

    public static IDcardQualityProcess getInstance() {
        return INSTANCE;
    }

    public void releaseModel() {
    }
}
