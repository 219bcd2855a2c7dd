package com.dralatec.xunhe.client.beans;

/**
 * Category record. ParentId ties a child to its parent's Id.
 */
public class CategoryDto
{
	/// <summary>
	/// Id
	/// </summary>
	public int Id;
	/// <summary>
	/// 分类名
	/// </summary>
	public String Name;
	/// <summary>
	/// 排序
	/// </summary>
	public int Sort;

	/// <summary>
	/// 分类Icon
	/// </summary>
	public String Icon;
	/// <summary>
	/// 父级的Id
	/// </summary>
	public int ParentId;
}
