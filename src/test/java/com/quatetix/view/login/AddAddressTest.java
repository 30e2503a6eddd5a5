/*
 * Completes the profile shown after registration: the skip button goes straight to the recommend
 * screen, while finish is refused until a province and then a card photo are given. On success the
 * stub server's user record holds the ids of the chosen school, grade and subject and the uploaded
 * card's address. Tapping a field opens a list whose entry see checks for, and choose then picks
 * another entry; each list follows the choice before it.
 */
package com.quatetix.view.login;

import static com.quatetix.view.login.RegisterTest.see;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorlador.edu.Phone;
import com.dorlador.edu.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

/** The profile after registration (AddAddressActivity): region to school, grade, subject, a card picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddAddressTest {
	@Test
	public void theProfileIsCompletedOrSkipped() throws Exception {
		Phone phone = StartTest.loggedIn("13800000001", "123456");
		phone.run("start com.quatetix.view.login.AddAddressActivity");
		see(phone, "tap fill_info_skip_button", "activity: com.quatetix.view.recommend.RecommendActivity");

		phone.run("start com.quatetix.view.login.AddAddressActivity");
		// Finish with nothing chosen is refused with the province prompt.
		see(phone, "tap fill_info_finish_button", "toast: 请选择省份");
		see(phone, "tap add_address_province_name_text", "北京市");
		phone.run("choose 江苏省");
		see(phone, "tap add_address_city_name_text", "苏州市");
		phone.run("choose 南京市");
		see(phone, "tap add_address_area_name_text", "玄武区");
		phone.run("choose 鼓楼区");
		see(phone, "tap add_school_name_text", "鼓楼实验小学");
		phone.run("choose 南京市第一中学");
		see(phone, "tap add_grade_name_text", "八年级");
		phone.run("choose 七年级");
		see(phone, "tap add_subject_name_text", "英语");
		phone.run("choose 数学");
		see(phone, "tap fill_info_finish_button", "toast: 请上传身份证或教师证照片");
		// Puts the image into the simulated gallery, so picking from the gallery can return it.
		phone.run("photo src/main/res/drawable/menu_wodeweiba_xz.png");
		phone.run("tap add_teacher_card_text");
		see(phone, "choose 从图片库", "已成功上传");
		// With every field chosen and the card uploaded, finish succeeds and lands on the
		// recommend screen.
		String home = see(phone, "tap fill_info_finish_button", "toast: 提交信息成功");
		assertTrue(home, home.contains("activity: com.quatetix.view.recommend.RecommendActivity"));

		Map<String, String> user = StubServer.store.find("user", "loginName", "13800000001");
		// The server record holds the ids of the chosen entries, and the card address equals the
		// one the upload record holds.
		assertEquals("5221", user.get("schoolId"));
		assertEquals("7", user.get("gradeId"));
		assertEquals("2", user.get("subjectId"));
		assertEquals(StubServer.store.find("upload", "type", "T").get("url"), user.get("teacherPicUrl"));
	}
}
