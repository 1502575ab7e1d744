/*
 * Bundles the categories, pages and URL entries of one listing into three lists. The no-argument
 * constructor starts all three empty; the other keeps the given lists as passed.
 */
package com.zalverel.object;

import java.util.ArrayList;
import java.util.List;

public class CategoryPage {
	
	public List<Category> list_categories;
	public List<Page> list_pages;
	public List<URL> list_urls;

	
	public CategoryPage() {
		list_categories = new ArrayList<Category>();
		list_pages = new ArrayList<Page>();
		list_urls = new ArrayList<URL>();
	}
	
	/**
	 * Keeps the caller's list references, so later changes made through them show up here, and a
	 * null argument stays null.
	 */
	public CategoryPage(List<Category> list_categories,List<Page> list_pages,List<URL> list_urls) {
		this.list_categories = list_categories;
		this.list_pages = list_pages;
		this.list_urls = list_urls;
	}

	public List<Category> getList_categories() {
		return list_categories;
	}

	public void setList_categories(List<Category> list_categories) {
		this.list_categories = list_categories;
	}

	public List<Page> getList_pages() {
		return list_pages;
	}

	public void setList_pages(List<Page> list_pages) {
		this.list_pages = list_pages;
	}
	@Override
	public String toString() {
		return "CategoryPage [list_categories=" + list_categories
				+ ", list_pages=" + list_pages + ", list_urls=" + list_urls
				+ "]";
	}

	public List<URL> getList_urls() {
		return list_urls;
	}

	public void setList_urls(List<URL> list_urls) {
		this.list_urls = list_urls;
	}

}
