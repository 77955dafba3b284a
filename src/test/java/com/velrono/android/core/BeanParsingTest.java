/*
 * Checks the bean constructors that parse endpoint JSON passed in as a string.
 * CommonResponseStruct2 splits the envelope into status, info and data. EntryGroup maps each
 * entry_ object to an EntryList. SuperfanActionBean reads an action and its choices.
 * JsonDataObject stores text in a file under a given name and reads it back. Only the last test
 * touches app storage, through Robolectric's application.
 */
package com.velrono.android.core;

import com.velrono.android.bean.CommonResponseStruct2;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.http.HttpException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The parsing rules the beans hold for what the endpoints answer. */
@RunWith(RobolectricTestRunner.class)
public class BeanParsingTest {

    @Test
    public void theEnvelopeKeepsStatusInfoAndDataOfAnyShape() throws Exception {
        // Status 1 counts as success, and an object under data comes back as its compact JSON text
        // rather than a parsed object.
        CommonResponseStruct2 ok = new CommonResponseStruct2("{\"status\":1,\"info\":\"\",\"data\":{\"a\":[1,2]}}");
        assertTrue(ok.isSuccessful());
        assertEquals("{\"a\":[1,2]}", ok.getData());
        // Array data also comes back as text, and a missing info does not stop the parse.
        assertEquals("[3]", new CommonResponseStruct2("{\"status\":1,\"data\":[3]}").getData());

        // Status 0 is a refusal with its message in info. A JSON null under data reads back as
        // Java null, not as the text "null".
        CommonResponseStruct2 refused = new CommonResponseStruct2("{\"status\":0,\"info\":\"密码错误\",\"data\":null}");
        assertFalse(refused.isSuccessful());
        assertEquals("密码错误", refused.getInfo());
        assertNull(refused.getData());

        try {
            // A body that is not JSON makes the constructor throw HttpException with the format
            // message, so callers see an error page as a data-format failure.
            new CommonResponseStruct2("<html>502</html>");
            fail("a page that is not JSON is no envelope");
        } catch (HttpException e) {
            assertEquals(HttpException.MSG_DATA_FORMAT_ERROR, e.getMessage());
        }
    }

    @Test
    public void entryGroupsMapEachGroupToItsEntriesAndActions() throws Exception {
        // The data holds two entry_ objects plus a numeric "version".
        EntryGroup group = new EntryGroup("{\"status\":1,\"data\":{"
                + "\"entry_main\":{\"summary\":{\"homepageStyle\":\"1\"},\"entry_list\":["
                + "{\"id\":100,\"name\":\"超级返\",\"url\":\"ifanli://m.velrono.com/app/show/native?name=sfmain\"},"
                + "{\"id\":101,\"name\":\"淘宝返利\"}]},"
                + "\"entry_user\":{\"userAction\":{\"type\":2,\"link\":\"ifanli://x/app/show/native?name=account\"}},"
                + "\"version\":3}}");

        // A size of 2 shows that only the two objects became map keys; the number under "version"
        // is not turned into a group.
        assertEquals(2, group.getEntryListMap().size());
        EntryList main = group.getEntryListMap().get("entry_main");
        assertEquals("1", main.getSummary().getHomepageStyle());
        assertEquals(2, main.getEntry_list().size());
        assertEquals("超级返", main.getEntry_list().get(0).getName());
        // entry_user has no entry_list, only a userAction, and it still parses into an EntryList.
        assertEquals(2, group.getEntryListMap().get("entry_user").getUserAction().getType());
    }

    @Test
    public void anActionCarriesItsTypeLinkAndChoices() throws Exception {
        SuperfanActionBean action = new SuperfanActionBean(new org.json.JSONObject(
                "{\"type\":3,\"info\":\"开抢提醒\",\"link\":\"ifanli://x\","
                        + "\"choices\":[{\"name\":\"去看看\",\"link\":\"ifanli://y\"},{\"name\":\"取消\"}]}"));
        assertEquals(3, action.getType());
        assertEquals("ifanli://x", action.getLink());
        // The second choice has no link and is still counted.
        assertEquals(2, action.getChoiceList().size());
    }

    @Test
    public void savedDataIsReadBackUnderANameThatHoldsAUrl() {
        // The name holds slashes, a colon, a question mark and an equals sign. The round trip
        // shows that saving and reading map such a name to the same file.
        String name = "super_brands" + "http://m.api.velrono.com/app/v3/sf/brands.htm?cid=1";
        JsonDataObject.save2File(RuntimeEnvironment.getApplication(), "{\"n\":1}", name);
        assertEquals("{\"n\":1}", JsonDataObject.readFromFile(RuntimeEnvironment.getApplication(), name));
        JsonDataObject.removeFile(RuntimeEnvironment.getApplication(), name);
        // After removeFile, reading gives null rather than an empty string or an exception.
        assertNull(JsonDataObject.readFromFile(RuntimeEnvironment.getApplication(), name));
    }
}
