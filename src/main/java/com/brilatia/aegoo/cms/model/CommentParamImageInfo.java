package com.brilatia.aegoo.cms.model;

public class CommentParamImageInfo {
}
