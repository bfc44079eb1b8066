/*
 * GET request with no fields, sent to a different host and port than the other request entities.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.Method;
import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.20:8080/qifu-api/v1/customer/version/permission", method = Method.GET)
public class PermissionParams extends BaseParams{
}
