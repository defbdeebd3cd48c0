package com.evvavo.china.activity.mine;

import com.evvavo.china.activity.teacher.TeacherCertificationAc;

/**
 * 认证合作：即教练认证
 */
public class CooperateAc extends TeacherCertificationAc {
}
