/*
 * Fixes JsonResult's payload to UserDto, so Gson fills Data with a UserDto.
 */
package com.dralatec.xunhe.client.account.beans;

import com.dralatec.xunhe.client.beans.JsonResult;
import com.dralatec.xunhe.client.beans.UserDto;

public class UserDtoJson extends JsonResult<UserDto> {
}
