/*
 * User logout request with no fields, keeping the default carryToken of true.
 */
package com.selvato.zhaijugou.business.entity.request;

import com.lannedor.http.annotation.RequestEntity;

@RequestEntity(url = "http://203.0.113.10/api/auth/loginout")
public class LogoutParams  extends BaseParams{
}
