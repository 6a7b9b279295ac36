/*
 * Two constants, HP and SP, with no fields or methods.
 */
package com.veltevex.appsolution.GPS;

//定义屏幕横竖屏枚举
enum ScreenOrien{
	HP,SP
}
