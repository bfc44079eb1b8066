/*
 * Shared integer codes: command types 4097 to 4103, plus result codes 200 for RESULT_OK and 400
 * for RESULT_ERROR.
 */
package com.lannedor.push.core;

public interface PushCode {
    int TYPE_REGISTER = 4097;
    int TYPE_UNREGISTER = 4098;
    int TYPE_ADD_TAG = 4099;
    int TYPE_DEL_TAG = 4100;
    int TYPE_BIND_ALIAS = 4101;
    int TYPE_UNBIND_ALIAS = 4102;
    int TYPE_AND_OR_DEL_TAG = 4103;
    int RESULT_OK = 200;
    int RESULT_ERROR = 400;
}
