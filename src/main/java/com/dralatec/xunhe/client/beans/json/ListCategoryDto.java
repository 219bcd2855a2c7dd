package com.dralatec.xunhe.client.beans.json;

import com.dralatec.xunhe.client.beans.CategoryDto;
import com.dralatec.xunhe.client.beans.JsonResult;

import java.util.List;

/**
 * 获取分类的列表实体Dto
 */
public class ListCategoryDto extends JsonResult<List<CategoryDto>> {

}
