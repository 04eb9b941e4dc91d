// Stand-in (Robolectric shadow) for the native methods of ProductUtilsWrapper in the library spapi-jni.
package stub.trading;

import hk.com.elridex.spapi.ProductUtilsWrapper;
import hk.com.elridex.spapi.constants.ProductTypeEnum;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native product type checks of ProductUtilsWrapper (library spapi-jni); the
 * type char holds the numeric product type of ProductTypeEnum.
 */
@Implements(value = ProductUtilsWrapper.class, isInAndroidSdk = false)
public class ShadowProductUtilsWrapper {

    @Implementation
    protected static boolean isOptionImpl(char stkType) {
        ProductTypeEnum t = ProductTypeEnum.valueOf((int) stkType);
        return t == ProductTypeEnum.PT_OOF || t == ProductTypeEnum.PT_OOP || t == ProductTypeEnum.PT_OPTCOMBO;
    }

    @Implementation
    protected static boolean isSecurityImpl(char stkType) {
        ProductTypeEnum t = ProductTypeEnum.valueOf((int) stkType);
        return t == ProductTypeEnum.PT_STOCK || t == ProductTypeEnum.PT_WARRANT || t == ProductTypeEnum.PT_BSKWRNT
                || t == ProductTypeEnum.PT_BOND || t == ProductTypeEnum.PT_TRUST;
    }

    @Implementation
    protected static boolean isSpreadImpl(char stkType) {
        return ProductTypeEnum.valueOf((int) stkType) == ProductTypeEnum.PT_SPREAD;
    }
}
